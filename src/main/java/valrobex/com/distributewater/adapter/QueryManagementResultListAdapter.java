/*
 * Binds management-unit records into rows that show the unit name, address, contact name and
 * phone, with each field cleared when empty, and a check box that follows the record's is_check
 * value. Ticking a box sends the unit number and the row position to the ToBackQueryResult
 * receiver; unticking sends null and the position. The adapter never changes is_check itself. The
 * receiver must update the record, or a later bind of that row sets the box back from the old
 * value.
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
import valrobex.com.distributewater.bean.ManagementUnitlGetBean;
import valrobex.com.distributewater.util.CheckUtil;

public class QueryManagementResultListAdapter extends MyBaseAdapter<ManagementUnitlGetBean.Response> {


    private Context context;
    /**
     * Receives every check-box change.
     */
    private ToBackQueryResult mtoBackQueryResult;



    public QueryManagementResultListAdapter(Context context, QueryManagementResultListAdapter.ToBackQueryResult mtoBackQueryResult) {
        super(context);
        this.context=context;
        this.mtoBackQueryResult=mtoBackQueryResult;
    }

    @Override
    public View MyGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a missing row is inflated. The holder is rebuilt on every bind and each child view
        // is looked up again, because no tag is stored.
        if (convertView==null)
        {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_query_management_list_adapter,null);
        }
            holder=new ViewHolder();
            holder.tv_manage_name_item_query_management_list_adapter=(TextView)convertView.findViewById(R.id.tv_manage_name_item_query_management_list_adapter);
            //如果管理单位名字不为空的话
            if (!CheckUtil.IsEmpty(list.get(position).getDep_name()))
            {
                holder.tv_manage_name_item_query_management_list_adapter.setText(list.get(position).getDep_name());
            }
            else
            {
                // Clearing matters because the row view may be recycled from another unit.
                holder.tv_manage_name_item_query_management_list_adapter.setText("");
            }
            holder.tv_manage_addres_item_query_management_list_adapter=(TextView)convertView.findViewById(R.id.tv_manage_addres_item_query_management_list_adapter);
            //如果管理单位的地址不为空的话
            if (!CheckUtil.IsEmpty(list.get(position).getDep_addre()))
            {
                holder.tv_manage_addres_item_query_management_list_adapter.setText(list.get(position).getDep_addre());
            }
            else
            {
                holder.tv_manage_addres_item_query_management_list_adapter.setText("");
            }
            holder.tv_name_item_query_management_list_adapter=(TextView)convertView.findViewById(R.id.tv_name_item_query_management_list_adapter);
           //如果姓名不为空
            if (!CheckUtil.IsEmpty(list.get(position).getDep_user_name()))
            {
                holder.tv_name_item_query_management_list_adapter.setText(list.get(position).getDep_user_name());
            }
            else
            {
                holder.tv_name_item_query_management_list_adapter.setText("");
            }
            holder.tv_phone_item_query_management_list_adapter=(TextView)convertView.findViewById(R.id.tv_phone_item_query_management_list_adapter);
            //如果电话不为空的话
            if (!CheckUtil.IsEmpty(list.get(position).getDep_user_phone()))
            {
                holder.tv_phone_item_query_management_list_adapter.setText(list.get(position).getDep_user_phone());
            }
            else
            {
                holder.tv_phone_item_query_management_list_adapter.setText("");
            }
            holder.radio_button_item_query_management_list_adapter=(CheckBox)convertView.findViewById(R.id.radio_button_item_query_management_list_adapter);
            // The old listener is removed before setChecked. Otherwise, setting the box for this
            // record would fire the listener of whichever record last used this view and report a
            // false pick for that position.
            holder.radio_button_item_query_management_list_adapter.setOnCheckedChangeListener(null);
            //如果没选则为0，选则为1
            if (list.get(position).getIs_check()==0)
            {
                holder.radio_button_item_query_management_list_adapter.setChecked(false);
            }
            else if (1==list.get(position).getIs_check())
            {
                holder.radio_button_item_query_management_list_adapter.setChecked(true);
            }
            // Attached only after the box state is set, so programmatic changes do not reach the
            // receiver.
            holder.radio_button_item_query_management_list_adapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                    {
                        // Checking sends this unit's number with its position, e.g. checking item
                        // 2 sends (dep_bh of item 2, 2).
                        mtoBackQueryResult.toBackQuertResult(list.get(position).getDep_bh(),position);

                    }
                    else {
                        // Null marks a deselect, so the receiver can tell it apart from a select
                        // at the same position.
                        mtoBackQueryResult.toBackQuertResult(null,position);
                    }

                }
            });

        return convertView;
    }

    public interface ToBackQueryResult
    {
        void toBackQuertResult(String dep_bh,int position);
    }
    /**
     * Rebuilt on each bind and never kept as a tag, so it only groups the views for the current
     * bind.
     */
    class ViewHolder
    {
        /**
         * 管理名称
         */
        private TextView tv_manage_name_item_query_management_list_adapter;
        /**
         * 管理单位地址
         */
        private TextView tv_manage_addres_item_query_management_list_adapter;
        /**
         * 联系人
         */
        private TextView tv_name_item_query_management_list_adapter;
        /**
         * 联系电话
         */
        private TextView tv_phone_item_query_management_list_adapter;

        private CheckBox radio_button_item_query_management_list_adapter;
    }
}
