/*
 * Binds each alarm record to a row with a coloured type badge, a time, a content text and a status
 * badge. The type badge's colour and label come from getType, values 1 to 6. The status badge is
 * red and clickable for any status other than 1, and green and disabled for 1. Tapping an
 * unprocessed badge passes the record to the StatusHandle given in the two-argument constructor.
 * Both badges get fresh GradientDrawables on every bind.
 */
package valrobex.com.distributewater.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.WaterSourceWellAlarmRecord;
import valrobex.com.distributewater.util.CheckUtil;

public class WaterSourceWellAlarmRecordAdapter extends MyBaseAdapter<WaterSourceWellAlarmRecord.WaterSourceWellAlarmRecordInner>{

    private Context context;
    /**
     * Receiver of taps on unprocessed records; only the two-argument constructor sets it, so it is
     * null after the one-argument one.
     */
    private StatusHandle statusHandle;
    public WaterSourceWellAlarmRecordAdapter(Context context) {
        super(context);
        this.context=context;
    }

    public WaterSourceWellAlarmRecordAdapter(Context context,StatusHandle statusHandle) {
        super(context);
        this.context=context;
        this.statusHandle = statusHandle;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View MyGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (CheckUtil.IsEmpty(convertView)){
            holder = new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.adappter_water_source_well_alarm_record,null);
            holder.ll_list_view_type=(LinearLayout)convertView.findViewById(R.id.ll_list_view_type);
            holder.tv_list_view_type = (TextView) convertView.findViewById(R.id.tv_list_view_type);
            holder.tv_list_view_time = (TextView) convertView.findViewById(R.id.tv_list_view_time);
            holder.tv_list_view_content = (TextView) convertView.findViewById(R.id.tv_list_view_content);
            holder.tv_list_view_status = (TextView) convertView.findViewById(R.id.tv_list_view_status);
            holder.ll_list_view_status=(LinearLayout)convertView.findViewById(R.id.ll_list_view_status);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        final WaterSourceWellAlarmRecord.WaterSourceWellAlarmRecordInner data = list.get(position);
        // New drawables per bind keep rows from sharing one drawable whose colour each row
        // changes.
        GradientDrawable type_drawable=new GradientDrawable();//创建drawable
        type_drawable.setShape(GradientDrawable.RECTANGLE);
        type_drawable.setStroke(1,Color.parseColor("#797979"));//边框大小和颜色
        // The eight values are x/y radii for top-left, top-right, bottom-right and bottom-left, so
        // this rounds only the two left corners by 10 px.
        type_drawable.setCornerRadii(new float[]{10,10,0,0,0,0,10,10});//部分圆角
        GradientDrawable status_drawable=new GradientDrawable();//创建drawable
        status_drawable.setShape(GradientDrawable.RECTANGLE);
        status_drawable.setStroke(1,Color.parseColor("#797979"));//边框大小和颜色
        // Here only the top-right and bottom-right corners get the 10 px radius.
        status_drawable.setCornerRadii(new float[]{0,0,10,10,10,10,0,0});//部分圆角
        switch (data.getType()){
            case 1:
                type_drawable.setColor(Color.GRAY);//设置颜色
                holder.tv_list_view_type.setText("设备离线");
                break;
            case 2:
                type_drawable.setColor(Color.GREEN);//设置颜色
                holder.tv_list_view_type.setText("设备上线");
                break;
            case 3:
                type_drawable.setColor(Color.MAGENTA);//设置颜色
                holder.tv_list_view_type.setText("流量");
                break;
            case 4:
                type_drawable.setColor(Color.parseColor("#860000"));//设置颜色
                holder.tv_list_view_type.setText("压力");
                break;
            case 5:
                type_drawable.setColor(Color.BLUE);//设置颜色
                holder.tv_list_view_type.setText("水位");
                break;
            case 6:
                type_drawable.setColor(Color.RED);//设置颜色
                holder.tv_list_view_type.setText("非法取水");
                break;
            default:
                // An unknown type gets no label or colour; time, content and status are still
                // set.
                holder.tv_list_view_type.setText("");
                break;
        }
        holder.ll_list_view_type.setBackground(type_drawable);
        // Time and content are set only when non-empty; otherwise the text view keeps whatever it
        // already shows.
        if (!CheckUtil.IsEmpty(data.getTime())){
            holder.tv_list_view_time.setText(data.getTime());
        }
        if (!CheckUtil.IsEmpty(data.getContent())){
            holder.tv_list_view_content.setText(data.getContent());
        }
        // Any status other than 1, such as 0 or 2, is treated as unprocessed.
        if (data.getStatus() != 1){
            status_drawable.setColor(Color.RED);
            holder.tv_list_view_status.setText("未处理");
            holder.ll_list_view_status.setEnabled(true);
            holder.ll_list_view_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is final and captured per bind, so the tap reports the record this row
                    // showed when the listener was set.
                    statusHandle.send(data);
                }
            });
        }else{
            status_drawable.setColor(Color.parseColor("#00FF99"));
            holder.tv_list_view_status.setText("已处理");
            // A disabled view does not call its click listener, so a listener left on this reused
            // row by an earlier unprocessed record does not fire.
            holder.ll_list_view_status.setEnabled(false);
        }
        holder.ll_list_view_status.setBackground(status_drawable);
        return convertView;
    }

    /**
     * Callback the caller implements to act on an unprocessed record that was tapped.
     */
    public interface StatusHandle{
        public void send(WaterSourceWellAlarmRecord.WaterSourceWellAlarmRecordInner data);
    }

    class ViewHolder {
        private TextView tv_list_view_type;
        private TextView tv_list_view_time;
        private TextView tv_list_view_content;
        private TextView tv_list_view_status;
        private LinearLayout ll_list_view_type;
        private LinearLayout ll_list_view_status;
    }
}
