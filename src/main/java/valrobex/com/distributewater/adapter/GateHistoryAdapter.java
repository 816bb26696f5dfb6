/*
 * Binds gate history records to list rows showing collection time, upstream and downstream water
 * levels, opening height, level difference and instantaneous flow. The item list comes from
 * MyBaseAdapter, whose MyGetView hook this class fills. It inflates or reuses a row, caches its
 * six TextViews in a ViewHolder tag and writes each field with its unit.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.GateHistory;
import valrobex.com.distributewater.util.CheckUtil;

public class GateHistoryAdapter extends MyBaseAdapter<GateHistory.GateHistoricalInner> {
    /**
     * A separate reference to the context, used for LayoutInflater; the superclass receives the
     * same context.
     */
    private Context context;
    public GateHistoryAdapter(Context context) {
        super(context);
        this.context=context;

    }

    @Override
    public View MyGetView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The layout is inflated only when no recycled row is passed in; otherwise the holder
        // cached in the tag is reused and only the texts are rewritten.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_listview_item2_gate_history, null);
            holder = new ViewHolder();
            holder.tv_item_gate_up_gate_history = view.findViewById(R.id.tv_item_gate_up_gate_history);
            holder.tv_item_gate_down_gate_history = view.findViewById(R.id.tv_item_gate_down_gate_history);
            holder.tv_item_gate_flow_gate_history = view.findViewById(R.id.tv_item_gate_flow_gate_history);
            holder.tv_item_gate_hight_gate_history = view.findViewById(R.id.tv_item_gate_hight_gate_history);
            holder.tv_item_gate_level_cha_gate_history = view.findViewById(R.id.tv_item_gate_level_cha_gate_history);
            holder.tv_item_gate_time = view.findViewById(R.id.tv_item_gate_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GateHistory.GateHistoricalInner historicalInner = list.get(i);
        // An empty time is written as an empty string rather than skipped, so a recycled row does
        // not keep the previous record's time.
        if (!CheckUtil.IsEmpty(historicalInner.getCollect_time())){
            holder.tv_item_gate_time.setText(historicalInner.getCollect_time());
        }else {
            holder.tv_item_gate_time.setText("");
        }
        // Each value is joined to its unit by string concatenation, so the text is exactly what
        // the getter yields; a level of 12.5 becomes "12.5 m", and flow uses the unit "m³/s".
        holder.tv_item_gate_up_gate_history.setText(historicalInner.getUp_water_level()+" m");
        holder.tv_item_gate_down_gate_history.setText(historicalInner.getLow_water_level()+" m");
        holder.tv_item_gate_hight_gate_history.setText(historicalInner.getOpen_hight()+" m");
        holder.tv_item_gate_level_cha_gate_history.setText(historicalInner.getDiff_water_level()+" m");
        holder.tv_item_gate_flow_gate_history.setText(historicalInner.getInst_flow()+" m³/s");
        return view;

    }

    class ViewHolder {
        private TextView tv_item_gate_time;//采集时间
        private TextView tv_item_gate_up_gate_history;//闸上水位(m)
        private TextView tv_item_gate_down_gate_history;//闸下水位(m)
        private TextView tv_item_gate_hight_gate_history;//开高(m)
        private TextView tv_item_gate_level_cha_gate_history;//水位差(m)
        private TextView tv_item_gate_flow_gate_history;//瞬时流量(m³/s)
    }
}
