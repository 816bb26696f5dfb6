/*
 * Lists pipe flow readings, one row per record, with the collection time, the instantaneous flow
 * and the cumulative flow. It inflates the layout id passed to the constructor only when no row is
 * recycled, and keeps the looked-up views in a holder in the row's tag.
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
import valrobex.com.distributewater.bean.PipingFlowRecordDataGetBean;

public class PipingFlowRcordDataAdapter extends ArrayAdapter<PipingFlowRecordDataGetBean.Response.Data> {
    private int resourceId;

    public PipingFlowRcordDataAdapter(Context context, int textViewResourceId, List<PipingFlowRecordDataGetBean.Response.Data> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PipingFlowRecordDataGetBean.Response.Data piping_flow_data = getItem(position);
        ViewHolder viewHolder;

        if (convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.list_tv_time1 = (TextView) convertView.findViewById(R.id.list_tv_time1);
            viewHolder.tv_name1 = (TextView) convertView.findViewById(R.id.list_tv_name1);
            viewHolder.tv_name2 = (TextView) convertView.findViewById(R.id.list_tv_name2);
            viewHolder.tv_value1 = (TextView) convertView.findViewById(R.id.list_tv_value1);
            viewHolder.tv_value2 = (TextView) convertView.findViewById(R.id.list_tv_value2);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Only the time and the two value views are written here; the two name views are looked up
        // but left as inflated.
        viewHolder.list_tv_time1.setText(piping_flow_data.getCollect_time());
        // Each flow value is turned into text with toString and given its unit suffix, cubic
        // meters per second for the instant flow and tens of thousands of cubic meters for the
        // total, so a cumulative 3.5 shows as "3.5 万m³"; a null value throws here.
        viewHolder.tv_value1.setText(piping_flow_data.getInst_flow().toString()+" m³/s");
        viewHolder.tv_value2.setText(piping_flow_data.getCumu_flow().toString()+" 万m³");
        return convertView;
    }

    class ViewHolder{
        private TextView list_tv_time1;
        TextView tv_name1;
        TextView tv_name2;
        TextView tv_value1;
        TextView tv_value2;
    }
}
