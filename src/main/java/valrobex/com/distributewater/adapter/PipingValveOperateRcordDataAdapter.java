/*
 * Lists valve operation records, one row per entry, showing when each was collected and the valve
 * state. getView reuses rows through a tagged holder. It turns the numeric opening, stored as a
 * string, into a fully-closed label, a fully-open label or a percentage.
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
import valrobex.com.distributewater.bean.PipingValveOperateRecordDataGetBean;

public class PipingValveOperateRcordDataAdapter extends ArrayAdapter<PipingValveOperateRecordDataGetBean.Response.Data>{
    private int resourceId;

    public PipingValveOperateRcordDataAdapter(Context context, int textViewResourceId, List<PipingValveOperateRecordDataGetBean.Response.Data> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PipingValveOperateRecordDataGetBean.Response.Data piping_valve_operate_data = getItem(position);
        ViewHolder viewHolder;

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
        // The time caption and value are set on every bind; the state caption is set in each
        // branch below, so every path writes both state views.
        viewHolder.tv_name1.setText("时间: ");
        viewHolder.tv_value1.setText(piping_valve_operate_data.getCollect_time());
        // The status string is parsed as an integer, so a non-numeric or null value makes parseInt
        // throw NumberFormatException. Values above zero count as open: exactly 100 gives the
        // fully-open label, while 35 gives "35 %"; zero or a negative value falls to the
        // fully-closed label.
        if(Integer.parseInt(piping_valve_operate_data.getValve_status()) > 0 ){
            if(Integer.parseInt(piping_valve_operate_data.getValve_status()) == 100){
                viewHolder.tv_name2.setText("状态: ");
                viewHolder.tv_value2.setText("全开");
            }else{
                viewHolder.tv_name2.setText("状态: ");
                viewHolder.tv_value2.setText(piping_valve_operate_data.getValve_status() + " %");
            }
        }else {
            viewHolder.tv_name2.setText("状态: ");
            viewHolder.tv_value2.setText("全关");
        }
        return convertView;
    }

    class ViewHolder{
        TextView tv_name1;
        TextView tv_name2;
        TextView tv_value1;
        TextView tv_value2;
    }
}
