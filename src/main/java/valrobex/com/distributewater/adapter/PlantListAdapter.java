/*
 * Lists plans grouped by day: each row shows the day's date and weekday and nests a ListView of
 * that day's plans. Rows come from the list held by MyBaseAdapter and are bound in MyGetView. For
 * each day with plans a new PlantListItemAdapter is built with the shared SwipeListLayout set and
 * delete callback from the constructor, so every nested row reports into the same set and
 * callback.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.PlantListGetDataPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.ListViewUtility;
import valrobex.com.distributewater.util.TimeUtils;
import valrobex.com.distributewater.view.SwipeListLayout;

public class PlantListAdapter extends MyBaseAdapter<PlantListGetDataPostBean.AllDayPlans> {

    private Set<SwipeListLayout> setList;
    private Context context;
    private PlantListItemAdapter.InterfaceDelete interfaceDelete;

    /**
     * The set and callback are only stored here and handed to each nested adapter created in
     * MyGetView.
     */
    public PlantListAdapter(Context context, Set<SwipeListLayout> sets, PlantListItemAdapter.InterfaceDelete inter) {
        super(context);
        this.context = context;
        this.setList = sets;
        this.interfaceDelete = inter;

    }

    @Override
    public View MyGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_plant_list_activity, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_listview_item_plant_list_day = (TextView) convertView.findViewById(R.id.tv_listview_item_plant_list_day);
            viewHolder.tv_listview_item_plant_list_day_of_week = (TextView) convertView.findViewById(R.id.tv_listview_item_plant_list_day_of_week);
            viewHolder.listview_item_plant_list_day_of_week = (ListView) convertView.findViewById(R.id.listview_item_plant_list_day_of_week);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PlantListGetDataPostBean.AllDayPlans allDayPlansData = list.get(position);
        // 设置日期
        String planTimeYear = allDayPlansData.getPlan_time_y_m_d();
        // With no full date the placeholder is shown; otherwise its year is pulled out and
        // compared with the year string from TimeUtils. A match shows the shorter month-day text,
        // or the placeholder if that is empty, and any other year shows the full date.
        if (!CheckUtil.IsEmpty(planTimeYear)) {

            String year = getStringYearToYear(allDayPlansData.getPlan_time_y_m_d());

            if (TimeUtils.getStringYear().equals(year)) { //  是今年

                if (!CheckUtil.IsEmpty(allDayPlansData.getPlan_time_m_d())) { //是今年时间不为空

                    viewHolder.tv_listview_item_plant_list_day.setText(allDayPlansData.getPlan_time_m_d());
                } else {
                    viewHolder.tv_listview_item_plant_list_day.setText("暂无");
                }
            } else {
                if (!CheckUtil.IsEmpty(allDayPlansData.getPlan_time_y_m_d())) {

                    viewHolder.tv_listview_item_plant_list_day.setText(allDayPlansData.getPlan_time_y_m_d());
                } else {
                    viewHolder.tv_listview_item_plant_list_day.setText("暂无");
                }

            }
        } else {
            viewHolder.tv_listview_item_plant_list_day.setText("暂无");
        }

        // 设置星期
        String planTimeWeek = allDayPlansData.getPlan_time_week();
        if (!CheckUtil.IsEmpty(planTimeWeek)) {
            viewHolder.tv_listview_item_plant_list_day_of_week.setText(planTimeWeek);
        } else {
            viewHolder.tv_listview_item_plant_list_day_of_week.setText("暂无");
        }

        // 设置一天的计划列表
        viewHolder.listview_item_plant_list_day_of_week.setAdapter(null);
        if (!CheckUtil.IsEmpty(allDayPlansData.getPlans())) {
            if (allDayPlansData.getPlans().size() > 0) {
                // A fresh nested adapter is made on every bind and given the day's plans through
                // addData with the flag true; the shared swipe set and delete callback pass
                // through unchanged.
                PlantListItemAdapter adapter = new PlantListItemAdapter(context, setList, interfaceDelete);
                Log.d("size", "size=" + allDayPlansData.getPlans());
                adapter.addData(allDayPlansData.getPlans(), true);
                viewHolder.listview_item_plant_list_day_of_week.setAdapter(adapter);
                // 按子项高度设置ListView高度
                ListViewUtility.setListViewHeightBasedOnChildren(viewHolder.listview_item_plant_list_day_of_week);
            }
        }


        return convertView;
    }

    /**
     * 功能：将传进来的按yyyy-MM-dd格式转换为yyyy
     *
     * @return String
     */
    public static String getStringYearToYear(String str) {
        String format;
        // Parsing with the pattern yyyy reads only the leading year digits and ignores the rest,
        // so a yyyy-MM-dd string yields its year. If parsing throws, as for null or text without
        // leading digits, the calendar keeps the current time and the current year is returned.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        try {
            calendar.setTime(sdf.parse(str));
            format = sdf.format(calendar.getTime());
            System.out.println(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is formatted again from the calendar rather than taken from format, so the
        // parsed and fallback paths both return a year string.
        return sdf.format(calendar.getTime());
    }

    /**
     * Holds the two date text views and the nested plans list, cached in the row tag so recycled
     * rows skip findViewById.
     */
    class ViewHolder {

        private TextView tv_listview_item_plant_list_day, tv_listview_item_plant_list_day_of_week;

        private ListView listview_item_plant_list_day_of_week;

    }

}
