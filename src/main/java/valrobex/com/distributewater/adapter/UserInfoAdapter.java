/*
 * Binds user records into swipeable rows that show the full name, user name and role, plus an
 * action button whose label and colour follow the record's role_flag. Each bind attaches a new
 * swipe listener that holds this row's layout and the caller's shared set of swipe layouts.
 * Tapping the button passes the user number, row position and role flag to the UserDeleteData
 * receiver, which decides what the action does.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Set;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.ManageUserInfoPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.view.MyOnSlipStatusListener;
import valrobex.com.distributewater.view.SwipeListLayout;

public class UserInfoAdapter extends MyBaseAdapter<ManageUserInfoPostBean.Response> {



    private Context context;
    /**
     * Owned by the caller and shared by the swipe listeners of all rows.
     */
    private Set<SwipeListLayout> sets;
    /**
     * Receives every button tap; it is called with no null check.
     */
    private UserDeleteData deleteData;
    public UserInfoAdapter(Context context, Set<SwipeListLayout> sets, UserDeleteData deleteData) {
        super(context);
        this.context=context;
        this.sets=sets;
        this.deleteData=deleteData;



    }

    @Override
    public View MyGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are cached in a tagged holder; a recycled row reuses
        // that holder.
        if (convertView==null)
        {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_user_info_activity,null);
            holder=new ViewHolder();
            holder.swip_item_user_info=(SwipeListLayout)convertView.findViewById(R.id.swip_item_user_info);
            holder.tv_item_user_info_delete=(TextView)convertView.findViewById(R.id.tv_item_user_info_delete);
            holder.tv_item_user_info_name=(TextView)convertView.findViewById(R.id.tv_item_user_info_name);
            holder.tv_item_user_info_phone=(TextView)convertView.findViewById(R.id.tv_item_user_info_phone);
            holder.tv_item_user_info_role=(TextView)convertView.findViewById(R.id.tv_item_user_info_role);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        // Replaced on every bind, so the listener belongs to the row's current layout while all
        // rows share one set.
        holder.swip_item_user_info.setOnSwipeStatusListener(new MyOnSlipStatusListener
                (holder.swip_item_user_info,sets));
        if (!CheckUtil.IsEmpty(list.get(position).getFull_name()))
        {
            holder.tv_item_user_info_name.setText(list.get(position).getFull_name());
        }
        else holder.tv_item_user_info_name.setText("");
        // The view named for a phone number is filled from getUser_name.
        if (!CheckUtil.IsEmpty(list.get(position).getUser_name()))
        {
            holder.tv_item_user_info_phone.setText(list.get(position).getUser_name());
        }
        else holder.tv_item_user_info_phone.setText("");
        if (!CheckUtil.IsEmpty(list.get(position).getRole_type()))
        {
            holder.tv_item_user_info_role.setText(list.get(position).getRole_type());
        }
        else holder.tv_item_user_info_role.setText("");
        // Flags 0 to 3 choose the button: 0 gives a red delete, 1 a red leave, 2 a dark-orange
        // hand-over and 3 a gray no-permission label. Any other value keeps the text and colour
        // from the row's previous bind.
        if (!CheckUtil.IsEmpty(list.get(position).getRole_flag()))
        {
            if (list.get(position).getRole_flag()==0)
            {
                holder.tv_item_user_info_delete.setText("删 除");
                holder.tv_item_user_info_delete.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
            else if (1==list.get(position).getRole_flag())
            {
                holder.tv_item_user_info_delete.setText("退 出");
                holder.tv_item_user_info_delete.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
            else if (2==list.get(position).getRole_flag())
            {
                holder.tv_item_user_info_delete.setText("移 交");
                holder.tv_item_user_info_delete.setBackgroundColor(context.getResources().getColor(R.color.darkorange));
            }
            else if (3==list.get(position).getRole_flag())
            {
                // Flag 3 only changes the label and colour; the click listener below is still
                // attached.
                holder.tv_item_user_info_delete.setText("无权限");
                holder.tv_item_user_info_delete.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
        }
        // Set on every bind and read at click time, e.g. a tap on position 4 with flag 2 sends
        // (user_bh, 4, 2).
        holder.tv_item_user_info_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteData.userDelete(list.get(position).getUser_bh(),position,list.get(position).getRole_flag());

            }
        });
        return convertView;
    }

    /**
     * Gets the raw role flag, so the receiver chooses between delete, leave and hand-over.
     */
    public interface UserDeleteData
    {
        void userDelete(int user_bh, int position,int role_flag);
    }
    /**
     * Stored as the row's tag when the row is inflated and read back on recycling.
     */
    class ViewHolder
    {
        /**
         * 删除
         */
        private TextView tv_item_user_info_delete;
        /**
         * 权限
         */
        private TextView tv_item_user_info_role;
        /**
         * 名字
         */
        private TextView tv_item_user_info_name;
        /**
         * 电话号码
         */
        private TextView tv_item_user_info_phone;
        /**
         * 自定义控件
         */
        private SwipeListLayout swip_item_user_info;

    }
}
