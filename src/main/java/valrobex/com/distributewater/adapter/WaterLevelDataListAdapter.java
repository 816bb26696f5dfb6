/*
 * Binds each HourDatas entry of the inherited list to a row with a day label, an hour label and a
 * nested ListView of that hour's LevelData readings. MyGetView reuses the row's ViewHolder when
 * convertView is given and fills the two labels. It then gives the nested list a new
 * WaterLevelDataListItemAdapter and recomputes its height with ListViewUtility. Because a fresh
 * nested adapter is set on every bind, a reused row does not keep the readings of the position it
 * showed before.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.WaterLevelDataVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.ListViewUtility;
import valrobex.com.distributewater.util.TimeUtils;

public class WaterLevelDataListAdapter extends MyBaseAdapter<WaterLevelDataVO.HourDatas> {

    /**
     * Kept for inflating rows and for constructing the nested item adapters.
     */
    private Context context;

    public WaterLevelDataListAdapter(Context context){
        super(context);
        this.context=context;
    }

    @Override
    public View MyGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView= LayoutInflater.from(context).inflate(R.layout.water_level_data_list,null);
            holder=new ViewHolder();
            holder.tv_list_view_item_day1=(TextView)convertView.findViewById(R.id.tv_list_view_item_day1);
            holder.tv_list_view_item_week1=(TextView)convertView.findViewById(R.id.tv_list_view_item_week1);
            holder.list_view_data_item1=(ListView)convertView.findViewById(R.id.list_view_data_item1);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        WaterLevelDataVO.HourDatas hourDatas = list.get(position);
        // When getTime_y_m_d is empty, the day text is cleared to a single space. Both year branches
        // below set the same text, getTime_y_m, or a single space when that is empty.
        if (!CheckUtil.IsEmpty(hourDatas.getTime_y_m_d())){
            // The year taken from getTime_y_m_d by PlantListAdapter.getStringYearToYear is
            // compared with the current year string from TimeUtils.
            if (TimeUtils.getStringYear().equals(PlantListAdapter.getStringYearToYear(hourDatas.getTime_y_m_d()))){
                if (!CheckUtil.IsEmpty(hourDatas.getTime_y_m())){
                    holder.tv_list_view_item_day1.setText(hourDatas.getTime_y_m());
                }else{
                    holder.tv_list_view_item_day1.setText(" ");
                }
            }else{
                if (!CheckUtil.IsEmpty(hourDatas.getTime_y_m())){
                    holder.tv_list_view_item_day1.setText(hourDatas.getTime_y_m());
                }else{
                    holder.tv_list_view_item_day1.setText(" ");
                }
            }
        }else{
            holder.tv_list_view_item_day1.setText(" ");
        }
        if (!CheckUtil.IsEmpty(hourDatas.getTime_hour())) {
            // The hour gets a " 时" suffix, e.g. "08" becomes "08 时"; an empty hour clears the
            // text.
            holder.tv_list_view_item_week1.setText(hourDatas.getTime_hour() + " 时");
        }else{
            holder.tv_list_view_item_week1.setText("");
        }
        if (!CheckUtil.IsEmpty(hourDatas.getData()) && hourDatas.getData().size()>0){
            // A new adapter per bind means the nested list shows only this position's readings.
            WaterLevelDataListItemAdapter dataListItemAdapter=new WaterLevelDataListItemAdapter(context);
            dataListItemAdapter.addData(hourDatas.getData(), true);
            holder.list_view_data_item1.setAdapter(dataListItemAdapter);
            // The height is recomputed after setAdapter, so it is based on the items just set.
            ListViewUtility.setListViewHeightBasedOnChildren(holder.list_view_data_item1);
        }else{
            // An empty or missing data list gives the nested ListView an empty adapter.
            holder.list_view_data_item1.setAdapter(new WaterLevelDataListItemAdapter(context));
            // Recomputing here too lets a reused row drop the height its previous, fuller nested
            // list had.
            ListViewUtility.setListViewHeightBasedOnChildren(holder.list_view_data_item1);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_list_view_item_day1;
        private TextView tv_list_view_item_week1;
        private ListView list_view_data_item1;
    }
}
