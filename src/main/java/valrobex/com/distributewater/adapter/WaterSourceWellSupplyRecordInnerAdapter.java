/*
 * Binds each year-round supply entry to one row of the well supply record's inner layout, filling
 * four text fields: period, supply time, water intake and electricity use. MyGetView inflates a
 * row once and caches its four TextViews in a ViewHolder stored as the view's tag. On later calls
 * it reuses a recycled row by reading that tag back, so only setText runs per scroll.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.WaterSourceWellSupplyRecord;

/**
 * 水源井供水记录 展开后内容适配器
 */
class WaterSourceWellSupplyRecordInnerAdapter extends MyBaseAdapter<WaterSourceWellSupplyRecord.WaterSourceWellSupplyRecordInnerRound> {
    /**
     * Kept here so that MyGetView can build its inflater from it.
     */
    private Context context;

    public WaterSourceWellSupplyRecordInnerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View MyGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached here and the XML root's
            // layout params are not resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.adappter_water_source_well_supply_record_inner, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_list_view_item_year1 = (TextView) convertView.findViewById(R.id.tv_list_view_item_year1);
            viewHolder.tv_water_supply_time = (TextView) convertView.findViewById(R.id.tv_water_supply_time);
            viewHolder.tv_water_intake = (TextView) convertView.findViewById(R.id.tv_water_intake);
            viewHolder.tv_electricity_consumption = (TextView) convertView.findViewById(R.id.tv_electricity_consumption);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder that was set when it was first inflated above.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The entry is read by position from the list held by the base adapter. The four getters'
        // strings go straight to setText with no formatting.
        WaterSourceWellSupplyRecord.WaterSourceWellSupplyRecordInnerRound waterSourceWellSupplyRecordInnerRound = list.get(position);
        viewHolder.tv_list_view_item_year1.setText(waterSourceWellSupplyRecordInnerRound.getTime());
        viewHolder.tv_water_supply_time.setText(waterSourceWellSupplyRecordInnerRound.getWater_supply_time());
        viewHolder.tv_water_intake.setText(waterSourceWellSupplyRecordInnerRound.getWater_intake());
        viewHolder.tv_electricity_consumption.setText(waterSourceWellSupplyRecordInnerRound.getElectricity_consumption());
        return convertView;
    }


    /**
     * Caches the four row views so that findViewById runs only once per inflated row.
     */
    class ViewHolder {
        // 年度
        private TextView tv_list_view_item_year1;
        // 供水时间
        private TextView tv_water_supply_time;
        // 耗水
        private TextView tv_water_intake;
        // 耗电
        private TextView tv_electricity_consumption;
    }

}
