/*
 * Binds each LevelData reading to a row showing an alarm icon, a time, labelled water-level and
 * flow texts and, when there is an image, a photo icon. Tapping the photo icon wraps that
 * reading's image in a one-element list. viewPluImg then passes that list to ViewPagerActivity,
 * starting at index 0. Rows are reused through a ViewHolder, so the text and image branches reset
 * their views in both the empty and the non-empty case.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.activity.ViewPagerActivity;
import valrobex.com.distributewater.bean.WaterLevelDataVO;
import valrobex.com.distributewater.util.CheckUtil;

public class WaterLevelDataListItemAdapter extends MyBaseAdapter<WaterLevelDataVO.LevelData>{

    /**
     * Used for inflating rows and, in viewPluImg, as the context that starts ViewPagerActivity.
     */
    private Context context;

    public WaterLevelDataListItemAdapter(Context context){
        super(context);
        this.context=context;
    }

    @Override
    public View MyGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.water_level_data_list_item, null);
            holder = new ViewHolder();
            holder.tv_time_1 = (TextView) convertView.findViewById(R.id.tv_time_1);
            holder.tv_water_level_1 = (TextView) convertView.findViewById(R.id.tv_water_level_1);
            holder.tv_flow_1 = (TextView) convertView.findViewById(R.id.tv_flow_1);
            holder.iv_image_1 = (ImageView) convertView.findViewById(R.id.iv_image_1);
            holder.im_water_level_normal=(ImageView)convertView.findViewById(R.id.im_water_level_normal);
            holder.im_water_level_warning=(ImageView)convertView.findViewById(R.id.im_water_level_warning);
            holder.im_water_level_max=(ImageView)convertView.findViewById(R.id.im_water_level_max);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WaterLevelDataVO.LevelData levelData = list.get(position);
        int is_alarm = levelData.getIs_alarm();
        // is_alarm 0 shows only the normal icon, 1 only the warning icon and 2 only the max icon.
        // For any other value, no icon visibility is changed, so the icons stay as the layout or a
        // reused row left them.
        switch (is_alarm){
            case 0://正常
                holder.im_water_level_normal.setVisibility(View.VISIBLE);
                holder.im_water_level_warning.setVisibility(View.GONE);
                holder.im_water_level_max.setVisibility(View.GONE);
                break;
            case 1://警戒
                holder.im_water_level_normal.setVisibility(View.GONE);
                holder.im_water_level_warning.setVisibility(View.VISIBLE);
                holder.im_water_level_max.setVisibility(View.GONE);
                break;
            case 2://最大
                holder.im_water_level_normal.setVisibility(View.GONE);
                holder.im_water_level_warning.setVisibility(View.GONE);
                holder.im_water_level_max.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Each text below is set only when its value is non-empty. Otherwise the view is cleared.
        if (!CheckUtil.IsEmpty(levelData.getTime_h_m())){
            holder.tv_time_1.setText(levelData.getTime_h_m());
        } else {
            holder.tv_time_1.setText("");
        }
        if (!CheckUtil.IsEmpty(levelData.getWater_level())){
            // The value is prefixed with "水深 ", e.g. 1.25 is shown as "水深 1.25".
            holder.tv_water_level_1.setText("水深 "+levelData.getWater_level());
        } else {
            holder.tv_water_level_1.setText("");
        }
        if (!CheckUtil.IsEmpty(levelData.getFlow())){
            // Likewise prefixed with "流量 ", e.g. 0.8 shows as "流量 0.8".
            holder.tv_flow_1.setText("流量 " + levelData.getFlow());
        } else {
            holder.tv_flow_1.setText("");
        }
        // The photo icon is shown only with an image. Without an image it is hidden and has no
        // click listener.
        if (!CheckUtil.IsEmpty(levelData.getImage_1())){
            holder.iv_image_1.setVisibility(View.VISIBLE);
            // A new listener replaces any one left on this reused view by an earlier position.
            holder.iv_image_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> pic_list = new ArrayList<>();
                    // The image is read from the list at click time through the captured position,
                    // not from levelData.
                    pic_list.add(list.get(position).getImage_1());
                    // Index 0 because the list passed holds just this one image.
                    viewPluImg(pic_list, 0);
                }
            });
        } else {
            holder.iv_image_1.setVisibility(View.GONE);
            // Clearing the listener keeps a reused, hidden icon from still opening an earlier
            // row's image.
            holder.iv_image_1.setOnClickListener(null);
        }
        return convertView;
    }


    /**
     * Puts the image list under "pic_list", the fixed tag "1" and the start index under
     * "position", then starts ViewPagerActivity with the adapter's context.
     */
    private void viewPluImg(ArrayList<String> pic_list, int position) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putStringArrayListExtra("pic_list", pic_list);
        intent.putExtra("tag", "1");
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Caches the row's views so a reused convertView skips the findViewById lookups.
     */
    class ViewHolder {
        private TextView tv_time_1;
        private TextView tv_water_level_1;
        private TextView tv_flow_1;
        private ImageView iv_image_1;
        private LinearLayout list_view_water_level_data_layout_1;
        ImageView im_water_level_normal;
        ImageView im_water_level_warning;
        ImageView im_water_level_max;
    }
}
