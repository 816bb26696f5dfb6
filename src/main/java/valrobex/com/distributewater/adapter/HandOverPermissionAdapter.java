/*
 * Lists users with name, user name, role type and a checkbox, and reports each box the user ticks
 * through the CheckUserPermiss callback given at construction. The tick state lives in each item's
 * toCheck flag. Rebinding a recycled row restores the state from the data rather than from the
 * CheckBox. Unticking only clears the flag; the callback fires for ticks alone.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.ManageUserInfoPostBean;

public class HandOverPermissionAdapter extends MyBaseAdapter<ManageUserInfoPostBean.Response> {
    private Context context;
    /**
     * Receiver of tick events, called with user_bh, user name and full name. It is not
     * null-checked, so it must be non-null before any box is ticked.
     */
    private CheckUserPermiss mcheck;
    public HandOverPermissionAdapter(Context context,CheckUserPermiss check) {
        super(context);
        this.context=context;
        mcheck=check;
    }

    @Override
    public View MyGetView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_hand_over_permission, null);
            holder=new ViewHolder();
            holder.item_hand_over_user_name=view.findViewById(R.id.item_hand_over_user_name);
            holder.item_hand_over_user_num=view.findViewById(R.id.item_hand_over_user_num);
            holder.item_hand_over_user_type=view.findViewById(R.id.item_hand_over_user_type);
            holder.item_hand_over_user_check=view.findViewById(R.id.item_hand_over_user_check);
            view.setTag(holder);
        }else {
            holder=(ViewHolder)view.getTag();
        }
        // The three text fields are set straight from the item with no empty-value fallback.
        holder.item_hand_over_user_name.setText(list.get(position).getFull_name());
        holder.item_hand_over_user_num.setText(list.get(position).getUser_name());
        holder.item_hand_over_user_type.setText(list.get(position).getRole_type());
        // The previous row's listener is removed before setChecked. This keeps it from
        // writing this row's state into another item, and binding does not run the callback.
        holder.item_hand_over_user_check.setOnCheckedChangeListener(null);
        holder.item_hand_over_user_check.setChecked(list.get(position).toCheck);
        // The listener is installed after setChecked, so restoring the saved state does not fire
        // it. It captures this bind's position, so it updates the item the row currently shows.
        // Nothing here clears other rows' flags, so several users can be ticked at once, each
        // producing its own callback.
        holder.item_hand_over_user_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    list.get(position).setToCheck(true);
                    mcheck.toCheckuserPermission(list.get(position).getUser_bh(),list.get(position).getUser_name(),list.get(position).getFull_name());
                }else {
                    list.get(position).setToCheck(false);

                }
            }
        });
        return view;
    }
    class ViewHolder{
        private TextView item_hand_over_user_name;
        private TextView item_hand_over_user_num;
        private TextView item_hand_over_user_type;
        private CheckBox item_hand_over_user_check;
    }
    /**
     * Callback the owner implements to receive a ticked user's number, user name and full name;
     * the number is the item's user_bh.
     */
    public interface CheckUserPermiss{
        void toCheckuserPermission(int user_id,String user_name,String full_name);
    }
}
