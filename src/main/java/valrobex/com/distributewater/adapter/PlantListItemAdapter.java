/*
 * Binds each plan record from the inherited list into a swipeable row that shows the time, target
 * height and opening, a coloured state label with a dot, a badge and a delete button. Each bind
 * attaches a new swipe listener built from the row's layout and the caller's shared set of swipe
 * layouts. Row actions go back through InterfaceDelete with the plan number. A row click on a type
 * "2" plan in state "0" calls toExcuteOrRefuse. The delete button is shown only for type "1" in
 * state "1"; it calls toDelete and then redraws the list.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.PlantListGetDataPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.view.SwipListLayoutOnSlipStatusListener;
import valrobex.com.distributewater.view.SwipeListLayout;

public class PlantListItemAdapter extends MyBaseAdapter<PlantListGetDataPostBean.Plants> {

    /**
     * Used to inflate rows and to read colour resources on every bind.
     */
    private Context context;
    /**
     * Owned by the caller and passed to the swipe listener of every row; the adapter itself never
     * reads or changes it.
     */
    private Set<SwipeListLayout> setList;
    /**
     * Receives both row actions; both click paths call it with no null check, so it must be
     * supplied.
     */
    private InterfaceDelete interfaceDelete;





    public PlantListItemAdapter(Context context, Set<SwipeListLayout> setList, InterfaceDelete interfaceDelete) {
        super(context);
        this.context=context;
        this.setList=setList;
        this.interfaceDelete=interfaceDelete;
    }

    @Override
    public View MyGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle. The row is inflated and its child
        // views are cached in a ViewHolder tag, so later binds skip findViewById.
        if (convertView==null)
        {
            convertView=LayoutInflater.from(context).inflate(R.layout.listview_item_plant_list2_activity,null);
            viewHolder=new ViewHolder();
            viewHolder.plant_list_swll=(SwipeListLayout)convertView.findViewById(R.id.plant_list_swll);
            viewHolder.tv_listview_item_plant_list_delete=(TextView)convertView.findViewById(R.id.tv_listview_item_plant_list_delete);
            viewHolder.img_listview_item_plant_list_start_point=(ImageView)convertView.findViewById(R.id.img_listview_item_plant_list_start_point);
            viewHolder.tv_listview_item_plant_list_start_time=(TextView)convertView.findViewById(R.id.tv_listview_item_plant_list_start_time);
            viewHolder.tv_listview_item_plant_start_height=(TextView)convertView.findViewById(R.id.tv_listview_item_plant_start_height);
            viewHolder.tv_listview_item_plant_start_width=(TextView)convertView.findViewById(R.id.tv_listview_item_plant_start_width);
            viewHolder.tv_listview_item_plant_start_state=(TextView)convertView.findViewById(R.id.tv_listview_item_plant_start_state);
            viewHolder.ll_listview_item_plant_list=(LinearLayout)convertView.findViewById(R.id.ll_listview_item_plant_list);
            viewHolder.tv_listview_item_plant_start_tuijian=(ImageView)convertView.findViewById(R.id.tv_listview_item_plant_start_tuijian);
            convertView.setTag(viewHolder);
        }
        else
        {
            // A recycled row already carries its holder from the first inflate.
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // This is set on every bind, not only on inflate, so the listener always holds this row's
        // layout. A recycled row gets a fresh listener that shares the same set.
        viewHolder.plant_list_swll.setOnSwipeStatusListener(new SwipListLayoutOnSlipStatusListener(viewHolder.plant_list_swll,
                setList));
        // The list is read when the click happens, not when the row is bound. Only rows with state
        // "0" and type "2" react. Other rows ignore the click.
        viewHolder.ll_listview_item_plant_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("0".equals(list.get(position).getPlan_state())&&"2".equals(list.get(position).getPlan_type()))
                {
                    // The plan number is passed rather than the position, so the receiver
                    // identifies the plan however the list is ordered.
                    interfaceDelete.toExcuteOrRefuse(list.get(position).getPlan_bh());
                }


            }
        });
        // Fetched once for the text and state fields; the badge and click code read the list again
        // at the same position.
        PlantListGetDataPostBean.Plants plants=list.get(position);
        // Each text field is cleared when its value is empty, so a recycled row never shows the
        // previous plan's text.
        if (!CheckUtil.IsEmpty(plants.getPlan_time_h_m()))
        {
            viewHolder.tv_listview_item_plant_list_start_time.setText(plants.getPlan_time_h_m());
        }
        else
        {
            viewHolder.tv_listview_item_plant_list_start_time.setText("");
        }
        if (!CheckUtil.IsEmpty(plants.getPlan_hight()))
        {
            // The label is put before the raw value, e.g. a height of 1.5 shows as 目标开高1.5.
            viewHolder.tv_listview_item_plant_start_height.setText("目标开高"+plants.getPlan_hight());
        }
        else
        {
            viewHolder.tv_listview_item_plant_start_height.setText("");
        }
        if (!CheckUtil.IsEmpty(plants.getPlan_degree()))
        {
            viewHolder.tv_listview_item_plant_start_width.setText("目标开度"+plants.getPlan_degree());
        }
        else
        {
            viewHolder.tv_listview_item_plant_start_width.setText("");
        }

        // The badge uses the same test as the row click, type "2" with state "0", so it marks
        // exactly the rows that respond to a tap. An empty type hides it as well.
        if (!CheckUtil.IsEmpty(list.get(position).getPlan_type()))
        {
            if ("2".equals(list.get(position).getPlan_type())&&"0".equals(list.get(position).getPlan_state()))
            {
                viewHolder.tv_listview_item_plant_start_tuijian.setVisibility(View.VISIBLE);

            }
            else {
                viewHolder.tv_listview_item_plant_start_tuijian.setVisibility(View.GONE);
            }

        }
        else
        {
            viewHolder.tv_listview_item_plant_start_tuijian.setVisibility(View.GONE);
        }
         // State codes "0" to "4" each set their own label, text colour and dot image. Any other
         // code, including an empty one, falls back to the gray "暂无" style.
         if (!CheckUtil.IsEmpty(plants.getPlan_state()))
        {
            if ("0".equals(plants.getPlan_state()))
            {
                viewHolder.tv_listview_item_plant_start_state.setText("待接收");
                viewHolder.tv_listview_item_plant_start_state.setTextColor(context.getResources().getColor(R.color.red));
                viewHolder.img_listview_item_plant_list_start_point.setImageResource(R.mipmap.red_point);

            }
            else if ("1".equals(plants.getPlan_state()))
            {
                viewHolder.tv_listview_item_plant_start_state.setText("待执行");
                viewHolder.tv_listview_item_plant_start_state.setTextColor(context.getResources().getColor(R.color.skyblue));
                viewHolder.img_listview_item_plant_list_start_point.setImageResource(R.mipmap.blue_point);
            }
            else if ("2".equals(plants.getPlan_state()))
            {
                viewHolder.tv_listview_item_plant_start_state.setText("执行中");
                viewHolder.tv_listview_item_plant_start_state.setTextColor(context.getResources().getColor(R.color.primary));
                viewHolder.img_listview_item_plant_list_start_point.setImageResource(R.mipmap.point);
            }
            else if ("3".equals(plants.getPlan_state()))
            {
                viewHolder.tv_listview_item_plant_start_state.setText("已执行");
                viewHolder.tv_listview_item_plant_start_state.setTextColor(context.getResources().getColor(R.color.backgroundcolor));
                viewHolder.img_listview_item_plant_list_start_point.setImageResource(R.mipmap.point_green);
            }
            else if("4".equals(plants.getPlan_state()))
            {
                viewHolder.tv_listview_item_plant_start_state.setText("已拒绝");
                viewHolder.tv_listview_item_plant_start_state.setTextColor(context.getResources().getColor(R.color.orange));
                viewHolder.img_listview_item_plant_list_start_point.setImageResource(R.mipmap.orange_point);
            }
            else {
                // Reached for a non-empty code outside "0" to "4", e.g. "5"; the style matches the
                // empty-code branch below.
                viewHolder.tv_listview_item_plant_start_state.setText("暂无");
                viewHolder.tv_listview_item_plant_start_state.setTextColor(context.getResources().getColor(R.color.gray));
                viewHolder.img_listview_item_plant_list_start_point.setImageResource(R.mipmap.grey_point);
            }
        }
        else
        {
            viewHolder.tv_listview_item_plant_start_state.setText("暂无");
            viewHolder.tv_listview_item_plant_start_state.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.img_listview_item_plant_list_start_point.setImageResource(R.mipmap.grey_point);
        }
        // Delete needs both type and state to equal "1". Any other pair hides the button, e.g.
        // type "1" in state "0".
        if ("1".equals(plants.getPlan_type())&&"1".equals(plants.getPlan_state()))
        {
            viewHolder.tv_listview_item_plant_list_delete.setVisibility(View.VISIBLE);
            viewHolder.tv_listview_item_plant_list_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除的时候关闭侧滑状态
                    viewHolder.plant_list_swll.setStatus(SwipeListLayout.Status.Close, true);
                    // The plan number is read at click time using the position captured at bind
                    // time.
                    interfaceDelete.toDelete(list.get(position).getPlan_bh());
                    // Redraws every row after the callback. Whether this row disappears depends on
                    // the receiver having changed the list by then.
                    notifyDataSetChanged();


                }
            });
        }
        else
        {
            viewHolder.tv_listview_item_plant_list_delete.setVisibility(View.GONE);
        }
        return convertView;
    }




    /**
     * Implemented by the hosting screen; both methods receive the plan number from getPlan_bh.
     */
    public interface InterfaceDelete
    {
        void toDelete(int plan_bh);

        void toExcuteOrRefuse(int plan_bh);
    }
    /**
     * Holds a row's child views and is stored as the row's tag when the row is inflated.
     */
    class ViewHolder
    {
       private ImageView img_listview_item_plant_list_start_point,tv_listview_item_plant_start_tuijian;
        private TextView tv_listview_item_plant_list_start_time;
        private TextView tv_listview_item_plant_start_height;
        private TextView tv_listview_item_plant_start_width;
        private TextView tv_listview_item_plant_list_delete;
        private TextView tv_listview_item_plant_start_state;
        private LinearLayout ll_listview_item_plant_list;
        private SwipeListLayout plant_list_swll;
    }
}
