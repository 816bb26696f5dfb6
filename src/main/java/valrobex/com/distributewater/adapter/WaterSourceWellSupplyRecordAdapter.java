/*
 * Binds each yearly supply record to a row of year, water intake, electricity use and supply time
 * texts, plus a nested ListView of that year's entries. When there are entries, a new
 * WaterSourceWellSupplyRecordInnerAdapter is filled and set on the nested list, and
 * ListViewUtility recomputes the list's height. Otherwise the nested list is emptied and hidden.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.WaterSourceWellSupplyRecord;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.ListViewUtility;

/**
 * 泉井供水数据日志
 */
public class WaterSourceWellSupplyRecordAdapter extends MyBaseAdapter<WaterSourceWellSupplyRecord.WaterSourceWellSupplyRecordInner>{

    /**
     * Used for inflating rows and building the nested adapter.
     */
    private Context context;
    public WaterSourceWellSupplyRecordAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public View MyGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adappter_water_source_well_supply_record, null);
            holder = new ViewHolder();
            holder.tv_list_view_item_year1 = (TextView) convertView.findViewById(R.id.tv_list_view_item_year1);
            holder.tv_year_water_intake = (TextView) convertView.findViewById(R.id.tv_year_water_intake);
            holder.tv_year_electricity_consumption = (TextView) convertView.findViewById(R.id.tv_year_electricity_consumption);
            holder.tv_year_water_supply_time = (TextView) convertView.findViewById(R.id.tv_year_water_supply_time);
            holder.lv_shuiyuan_jijing_list_view=(ListView)convertView.findViewById(R.id.lv_shuiyuan_jijing_list_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WaterSourceWellSupplyRecord.WaterSourceWellSupplyRecordInner inner = list.get(position);
        // These four texts are set with no empty check, so each bind overwrites what a reused row
        // showed.
        holder.tv_list_view_item_year1.setText(inner.getYear());
        holder.tv_year_water_intake.setText(inner.getYear_water_intake());
        holder.tv_year_electricity_consumption.setText(inner.getYear_electricity_consumption());
        holder.tv_year_water_supply_time.setText(inner.getYear_water_supply_time());
        // The nested list is rebuilt only when getYearDatas is non-empty. Otherwise it is cleared
        // and hidden.
        if (!CheckUtil.IsEmpty(inner.getYearDatas())){
            // Made visible again in case this reused row was hidden for a year without entries.
            holder.lv_shuiyuan_jijing_list_view.setVisibility(View.VISIBLE);
            // A new nested adapter per bind keeps a reused row from showing another year's
            // entries.
            WaterSourceWellSupplyRecordInnerAdapter waterSourceWellSupplyRecordInnerAdapter=new WaterSourceWellSupplyRecordInnerAdapter(context);
            waterSourceWellSupplyRecordInnerAdapter.addData(inner.getYearDatas(), true);
            holder.lv_shuiyuan_jijing_list_view.setAdapter(waterSourceWellSupplyRecordInnerAdapter);
            // Recomputing after setAdapter bases the height on the entries just set.
            ListViewUtility.setListViewHeightBasedOnChildren(holder.lv_shuiyuan_jijing_list_view);
        } else {
            // Removing the adapter drops a reused row's earlier entries before the list is hidden.
            holder.lv_shuiyuan_jijing_list_view.setAdapter(null);
            holder.lv_shuiyuan_jijing_list_view.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_list_view_item_year1;
        private TextView tv_year_water_intake;
        private TextView tv_year_electricity_consumption;
        private TextView tv_year_water_supply_time;
        private ListView lv_shuiyuan_jijing_list_view;
    }
}
