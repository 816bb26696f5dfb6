/*
 * Fills a dialog list with one text row per response item, showing the item's bud name.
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

public class IrriDistInfoAdapter extends MyBaseAdapter<CollFirstInfoGetBean.response> {

    private Context context;

    public IrriDistInfoAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View MyGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // The row's single TextView is looked up once per inflated view and reused through the
            // holder stored as the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_irridistinfo_reappear_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title_irridistinfo_reappear_item = (TextView) convertView.findViewById(R.id.title_irridistinfo_reappear_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CollFirstInfoGetBean.response response = list.get(position);
        // When CheckUtil.IsEmpty reports the name empty, an empty string is set explicitly so a
        // recycled row cannot keep the name of the item it showed before.
        if (!CheckUtil.IsEmpty(response.getBud_name())) {
            viewHolder.title_irridistinfo_reappear_item.setText(response.getBud_name());
        } else {
            viewHolder.title_irridistinfo_reappear_item.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        public TextView title_irridistinfo_reappear_item;
    }
}
