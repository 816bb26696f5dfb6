/*
 * Binds each parent-node entry from the inherited list into a row that shows bud_bh and bud_name,
 * inflated from dialog_father_node_item. An empty value is shown as empty text, so a recycled row
 * never keeps an earlier entry's values.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.FatherNodeVoGetBean;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * FileName: FatherNodeVoAdapter
 *
 */
public class FatherNodeVoAdapter extends MyBaseAdapter<FatherNodeVoGetBean.response> {
    private Context context;
    public FatherNodeVoAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View MyGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is kept in the tag so that recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_father_node_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_dialog_father_node_id = (TextView)convertView.findViewById(R.id.tv_dialog_father_node_id);
            viewHolder.tv_dialog_father_node_name = (TextView)convertView.findViewById(R.id.tv_dialog_father_node_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FatherNodeVoGetBean.response response = list.get(position);
        if (!CheckUtil.IsEmpty(response.getBud_bh())){
            // Appending "" turns bud_bh into a String, so setText shows it as text. If bud_bh is
            // numeric, passing it directly would pick the int overload of setText, which looks up
            // a string resource id.
            viewHolder.tv_dialog_father_node_id.setText(response.getBud_bh() + "");
        } else {
            viewHolder.tv_dialog_father_node_id.setText("");
        }
        if (!CheckUtil.IsEmpty(response.getBud_name())){
            viewHolder.tv_dialog_father_node_name.setText(response.getBud_name());
        } else {
            viewHolder.tv_dialog_father_node_name.setText("");
        }

        return convertView;
    }

    /**
     * Holds the two text views of one row.
     */
    class ViewHolder {
        public TextView tv_dialog_father_node_id;
        public TextView tv_dialog_father_node_name;
    }
}
