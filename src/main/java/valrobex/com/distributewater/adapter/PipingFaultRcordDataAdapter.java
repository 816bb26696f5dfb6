/*
 * Shows pipe equipment fault records in a list, each row pairing a collection time with a fault
 * code. The constructor stores the row layout id, and getView inflates it once per new row. It
 * caches the four text views in a holder in the row's tag and fills them from the record at that
 * position.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.PipingEquipmentFaultRecordDataGetBean;

public class PipingFaultRcordDataAdapter extends ArrayAdapter<PipingEquipmentFaultRecordDataGetBean.Response.Data>{
    private int resourceId;

    public PipingFaultRcordDataAdapter(Context context, int textViewResourceId, List<PipingEquipmentFaultRecordDataGetBean.Response.Data> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PipingEquipmentFaultRecordDataGetBean.Response.Data piping_fault_data = getItem(position);
        ViewHolder viewHolder;

        // convertView is null only when the list has no row to recycle; then the lookups run once
        // and the holder is attached to the view for later calls.
        if (convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.tv_name1 = (TextView) convertView.findViewById(R.id.list_tv_name1);
            viewHolder.tv_name2 = (TextView) convertView.findViewById(R.id.list_tv_name2);
            viewHolder.tv_value1 = (TextView) convertView.findViewById(R.id.list_tv_value1);
            viewHolder.tv_value2 = (TextView) convertView.findViewById(R.id.list_tv_value2);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The two label views get fixed captions on every bind, while the values come straight
        // from the record's collect time and fault code strings.
        viewHolder.tv_name1.setText("时间: ");
        viewHolder.tv_name2.setText("类型: ");
        viewHolder.tv_value1.setText(piping_fault_data.getCollect_time());
        viewHolder.tv_value2.setText(piping_fault_data.getFault_code());
        return convertView;
    }

    class ViewHolder{
        TextView tv_name1;
        TextView tv_name2;
        TextView tv_value1;
        TextView tv_value2;
    }
}
