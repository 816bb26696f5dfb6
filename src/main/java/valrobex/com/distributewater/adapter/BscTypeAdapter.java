/*
 * Binds CollFirstInfoGetBean.BscType records from the list inherited from MyBaseAdapter into
 * single-text rows, each showing the record's record_name.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.util.CheckUtil;

public class BscTypeAdapter extends MyBaseAdapter<CollFirstInfoGetBean.BscType> {

    private Context context;

    public BscTypeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View MyGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // CheckUtil.IsEmpty serves as the recycle test here. Only when it reports convertView
        // empty is a new row inflated and given a holder; otherwise the holder saved in the tag is
        // reused.
        if (CheckUtil.IsEmpty(convertView)) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_bsc_type, null);
            holder = new ViewHolder();
            holder.type_name = (TextView) convertView
                    .findViewById(R.id.tv_bsc_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, so a reused row always shows this position's name.
        holder.type_name.setText(list.get(position).getRecord_name());
        return convertView;
    }

    class ViewHolder {
        private TextView type_name;
    }
}
