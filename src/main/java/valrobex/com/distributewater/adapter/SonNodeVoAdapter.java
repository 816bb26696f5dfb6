/*
 * Binds child node records into rows that show the node number, its name and a marker image for
 * selected entries. Rows are recycled through a tagged ViewHolder. Every field is reset on each
 * bind, so a reused row carries nothing from its previous record.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.FatherNodeVoGetBean;
import valrobex.com.distributewater.util.CheckUtil;

public class SonNodeVoAdapter extends MyBaseAdapter<FatherNodeVoGetBean.response> {

    private Context context;

    public SonNodeVoAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public View MyGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_son_node_item,null);
            holder = new ViewHolder();
            holder.tv_dialog_son_node_id = convertView.findViewById(R.id.tv_dialog_son_node_id);
            holder.tv_dialog_son_node_name = convertView.findViewById(R.id.tv_dialog_son_node_name);
            holder.tv_dialog_son_node_image = convertView.findViewById(R.id.tv_dialog_son_node_image);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        FatherNodeVoGetBean.response response = list.get(position);
        if (!CheckUtil.IsEmpty(response.getBud_bh()))
        {
            // The empty-string prefix makes setText receive a String, whatever type getBud_bh
            // returns.
            holder.tv_dialog_son_node_id.setText(""+response.getBud_bh());
        }
        else {
            holder.tv_dialog_son_node_id.setText("");
        }

        if (!CheckUtil.IsEmpty(response.getBud_name()))
        {
            holder.tv_dialog_son_node_name.setText(response.getBud_name());
        }
        else {
            holder.tv_dialog_son_node_name.setText("");
        }

        // A null isSele compares as false and hides the marker. INVISIBLE rather than GONE keeps
        // the marker's space, so row text stays aligned.
        if ("1".equalsIgnoreCase(response.getIsSele()))
        {
            holder.tv_dialog_son_node_image.setVisibility(View.VISIBLE);
        }
        else {
            holder.tv_dialog_son_node_image.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder{
        public TextView tv_dialog_son_node_id;
        public TextView tv_dialog_son_node_name;
        public ImageView tv_dialog_son_node_image;
    }

}
