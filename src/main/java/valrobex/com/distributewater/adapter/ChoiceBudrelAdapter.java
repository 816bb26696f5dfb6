/*
 * Binds a list of BudrelVO entries to an AdapterView, one row per entry, showing its type, name
 * and distance, using the view-holder pattern. The constructor keeps the caller's list and creates
 * one LayoutInflater. getCount, getItem and getView all read that same list by position, so
 * changes made to it appear only when the list is redrawn.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.EasyPhotoGetBean;

public class ChoiceBudrelAdapter extends BaseAdapter{

    private Context context;
    private List<EasyPhotoGetBean.BudrelVO> budrels;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // The row count is the list size. The list must not be null, because the constructor
        // stores it as given.
        return budrels.size();
    }

    @Override
    public Object getItem(int position) {
        return budrels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ChoiceBudrelAdapter(Context context, List<EasyPhotoGetBean.BudrelVO> budrels) {
        this.context = context;
        this.budrels = budrels;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // A row is inflated only when no recycled view is offered. The holder set as its tag
            // lets later binds skip the three findViewById lookups.
            convertView = inflater.inflate(R.layout.adapter_choice_budrel_item,null);
            holder = new ViewHolder();
            holder.tv_bud_type = (TextView) convertView.findViewById(R.id.tv_bud_type);
            holder.tv_bud_name= (TextView) convertView.findViewById(R.id.tv_bud_name);
            holder.tv_bud_dis= (TextView) convertView.findViewById(R.id.tv_bud_dis);
            convertView.setTag(holder);

        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        EasyPhotoGetBean.BudrelVO budrelVO =  budrels.get(position);
        holder.tv_bud_type.setText(budrelVO.getBud_type());
        holder.tv_bud_name.setText(budrelVO.getBud_name());
        // The distance is joined with the 米 unit character, so a distance of 350 shows as "350米".
        // The join also yields a String, so setText treats the value as text.
        holder.tv_bud_dis.setText(budrelVO.getDistance()+"米");
        return convertView;
    }

    private class ViewHolder{

        private TextView tv_bud_name;
        private TextView tv_bud_type;
        private TextView tv_bud_dis;
    }
}
