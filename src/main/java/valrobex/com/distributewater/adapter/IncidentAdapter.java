/*
 * Shows incident notifications in swipeable rows, each with a type label, a read-state badge,
 * content and time, and reports taps to the host through the Listener. A tap on the row body sends
 * type 1, and a tap on the delete text revealed by swiping sends type 2; both close the row first.
 * A static set, shared by every instance of the adapter, tracks which swipe rows are open so that
 * opening one row closes the others.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.IncidentBean;
import valrobex.com.distributewater.view.SwipeListLayout;

public class IncidentAdapter extends MyBaseAdapter<IncidentBean.response> {

    private Context context;
    /**
     * Static, so it holds the scaled touch slop from the most recently constructed adapter.
     */
    public static int mTouchSlop;
    /**
     * Swipe rows currently reported open; it is static, so it is shared across all adapter
     * instances.
     */
    public static Set<SwipeListLayout> sets = new HashSet<>();

    private Listener listeners;

    public IncidentAdapter(Context context, Listener listener) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.context = context;
        listeners = listener;
    }

    @Override
    public View MyGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.swipelayout_incident, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_incident_type = (TextView) convertView.findViewById(R.id.tv_incident_type);
            viewHolder.tv_incident_state = (TextView) convertView.findViewById(R.id.tv_incident_state);
            viewHolder.tv_incident_content = (TextView) convertView.findViewById(R.id.tv_incident_content);
            viewHolder.tv_incident_time = (TextView) convertView.findViewById(R.id.tv_incident_time);
            viewHolder.tv_incident_del_swipe = (TextView) convertView.findViewById(R.id.tv_incident_del_swipe);
            viewHolder.layout_incident = (LinearLayout) convertView.findViewById(R.id.layout_incident);
            viewHolder.incident_swipe = (SwipeListLayout) convertView.findViewById(R.id.incident_swipe);
            // The swipe listener is attached once per inflated row, so it stays bound to that
            // row's SwipeListLayout while the row is recycled for other positions.
            viewHolder.incident_swipe.setOnSwipeStatusListener(new MyOnSlipStatusListener(viewHolder.incident_swipe));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        IncidentBean.response response = list.get(position);

        // A final copy lets the anonymous click listeners reach the holder; the listeners are
        // replaced on every bind, so the captured position matches the row's current item.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.layout_incident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the row with animation and refreshes the list before sending type 1,
                // which marks a tap on the row body.
                finalViewHolder.incident_swipe.setStatus(SwipeListLayout.Status.Close, true);
                notifyDataSetChanged();

                listeners.send(position, 1);
            }
        });

        viewHolder.tv_incident_del_swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same close-and-refresh sequence as the body tap, but sends type 2 for the delete
                // text.
                finalViewHolder.incident_swipe.setStatus(SwipeListLayout.Status.Close, true);
                notifyDataSetChanged();

                listeners.send(position, 2);
            }
        });

        // 事件类型：0 警告事件，1 审批事件，2 提醒通知，3 普通事件
        if ("0".equalsIgnoreCase(response.getPush_type())) {
            viewHolder.tv_incident_type.setText("警告事件");
        } else if ("1".equalsIgnoreCase(response.getPush_type())) {
            viewHolder.tv_incident_type.setText("审批事件");
        } else if ("2".equalsIgnoreCase(response.getPush_type())) {
            viewHolder.tv_incident_type.setText("提醒通知");
        } else if ("3".equalsIgnoreCase(response.getPush_type())) {
            viewHolder.tv_incident_type.setText("普通事件");
        }

        // Only 0 counts as unread with a yellow badge; every other value shows read with a green
        // badge.
        if (0 == response.getIs_read()) {
            viewHolder.tv_incident_state.setText("未读");
            viewHolder.tv_incident_state.setBackground(context.getResources().getDrawable(R.drawable.message_yellow));
        } else {
            viewHolder.tv_incident_state.setText("已读");
            viewHolder.tv_incident_state.setBackground(context.getResources().getDrawable(R.drawable.message_green));
        }

        viewHolder.tv_incident_content.setText(response.getPush_memo());
        viewHolder.tv_incident_time.setText(response.getPush_time());

        return convertView;
    }

    /**
     * Listener对象
     */
    public interface Listener {
        /**
         * Receives the adapter position and the action type: 1 for a row tap, 2 for delete.
         */
        void send(int position, int type);
    }

    /**
     * Tracks open rows in the shared set. When its row opens, it closes every row already in the
     * set and removes it, then adds its own row. When its row reports any other status, the row is
     * dropped from the set.
     */
    public class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartOpenAnimation() {
        }

        @Override
        public void onStartCloseAnimation() {
        }

    }

    class ViewHolder {
        TextView tv_incident_type, tv_incident_state, tv_incident_content, tv_incident_time;
        TextView tv_incident_del_swipe;
        LinearLayout layout_incident;
        SwipeListLayout incident_swipe;
    }
}
