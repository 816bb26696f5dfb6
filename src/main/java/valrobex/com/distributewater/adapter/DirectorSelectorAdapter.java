/*
 * Lists regions so the user can pick one, and shows the chosen row in red with a marker image. The
 * selection is kept in each row bean's is_check flag. getView reads that flag and the click
 * handler rewrites it, and the list is held by reference, so whoever passed it in sees the
 * changes. Every tap on a row reports that row's region_bh and region_name through
 * ToSelectorPosition, whether the tap selects the row or clears it.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.DirectorGetBean;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * 委任信息区域适配器
 *
 */
public class DirectorSelectorAdapter extends BaseAdapter {

    private Context mcontext;
    /**
     * Receives the region number and name of every tapped row.
     */
    private ToSelectorPosition mSecector;
    /**
     * Shared with the caller. getView reads is_check from it and the click handler writes is_check
     * into it, so a row bound later shows the state left by the last tap.
     */
    private List<DirectorGetBean.Response> list;

    public DirectorSelectorAdapter(Context mcontext, ToSelectorPosition mSecector, List<DirectorGetBean.Response> list) {
        this.mcontext = mcontext;
        this.mSecector = mSecector;
        this.list = list;
        Log.d("info", "mlist=" + this.list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean, so row data has to be read from list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so that the click listener created below can restyle this row's views.
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (CheckUtil.IsEmpty(convertView)) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.fragment_listview_item_director_selector, null);
            }
            viewHolder.tv_fragment_listview_item_director_sector = (TextView) convertView.findViewById(R.id.tv_fragment_listview_item_director_sector);
            viewHolder.img_fragment_listview_item_director_sector = (ImageView) convertView.findViewById(R.id.img_fragment_listview_item_director_sector);
            viewHolder.ll_fragment_listview_item_director_sector = (LinearLayout) convertView.findViewById(R.id.ll_fragment_listview_item_director_sector);
            // Keeping the holder in the tag lets a recycled row skip the three findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // A row with an empty region name is shown blank and unselected.
        if (!CheckUtil.IsEmpty(list.get(position).getRegion_name())){
            // is_check 0 means unselected, shown as black text with the marker hidden. Any other
            // value shows red text with the marker visible.
            if (list.get(position).getIs_check() == 0){
                viewHolder.tv_fragment_listview_item_director_sector.setText(list.get(position).getRegion_name());
                viewHolder.tv_fragment_listview_item_director_sector.setTextColor(mcontext.getResources().getColor(R.color.black));
                viewHolder.img_fragment_listview_item_director_sector.setVisibility(View.GONE);
            } else {
                viewHolder.tv_fragment_listview_item_director_sector.setText(list.get(position).getRegion_name());
                viewHolder.tv_fragment_listview_item_director_sector.setTextColor(mcontext.getResources().getColor(R.color.red));
                viewHolder.img_fragment_listview_item_director_sector.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.tv_fragment_listview_item_director_sector.setText("");
            viewHolder.tv_fragment_listview_item_director_sector.setTextColor(mcontext.getResources().getColor(R.color.black));
            viewHolder.img_fragment_listview_item_director_sector.setVisibility(View.GONE);
        }
        viewHolder.ll_fragment_listview_item_director_sector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an unselected row reports it, then sets its flag to 1 and every other
                // row's flag to 0, so at most one row stays checked. For example, with rows A, B,
                // C and B checked, tapping C leaves A=0, B=0, C=1. The view changes here touch
                // only this row's holder, and other rows show their new flags when they are next
                // bound.
                if (list.get(position).getIs_check() == 0){
                    Log.d("info", "list=" + list);
                    viewHolder.tv_fragment_listview_item_director_sector.setTextColor(mcontext.getResources().getColor(R.color.black));
                    viewHolder.img_fragment_listview_item_director_sector.setVisibility(View.GONE);
                    mSecector.toSelectorPosition(list.get(position).getRegion_bh(), list.get(position).getRegion_name());
                    for (int i = 0; i < list.size(); i++) {
                        if (position == i){
                            list.get(position).setIs_check(1);
                            viewHolder.tv_fragment_listview_item_director_sector.setTextColor(mcontext.getResources().getColor(R.color.red));
                            viewHolder.img_fragment_listview_item_director_sector.setVisibility(View.VISIBLE);
                        } else {
                            list.get(i).setIs_check(0);
                            viewHolder.tv_fragment_listview_item_director_sector.setTextColor(mcontext.getResources().getColor(R.color.black));
                            viewHolder.img_fragment_listview_item_director_sector.setVisibility(View.GONE);
                        }
                    }
                }else {
                    // Tapping a row that is already selected still reports it, then sets every
                    // flag to 0, which leaves no row checked.
                    Log.d("info", "list=" + list);
                    mSecector.toSelectorPosition(list.get(position).getRegion_bh(),list.get(position).getRegion_name());
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIs_check(0);
                        if (position == i){
                            list.get(position).setIs_check(0);
                            viewHolder.tv_fragment_listview_item_director_sector.setTextColor(mcontext.getResources().getColor(R.color.black));
                            viewHolder.img_fragment_listview_item_director_sector.setVisibility(View.GONE);
                        } else {
                            list.get(i).setIs_check(0);
                            viewHolder.tv_fragment_listview_item_director_sector.setTextColor(mcontext.getResources().getColor(R.color.black));
                            viewHolder.img_fragment_listview_item_director_sector.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Views of one row, found once for each inflated row.
     */
    class ViewHolder {
        public LinearLayout ll_fragment_listview_item_director_sector;
        public TextView tv_fragment_listview_item_director_sector;
        public ImageView img_fragment_listview_item_director_sector;
    }

    /**
     * 返回位置接口
     */
    public interface ToSelectorPosition{
        /**
         * Called on every row tap with that row's region_bh and region_name, including taps that
         * clear the selection.
         */
        void toSelectorPosition(int region_bh, String name);
    }
}
