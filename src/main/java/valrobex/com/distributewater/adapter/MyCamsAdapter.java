/*
 * Shows a list of cameras, one row per EquipmentListBean.MyCam, with the camera name as the only
 * text. Rows are inflated from the layout id given to the constructor and recycled through a
 * holder kept in each row's tag.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.EquipmentListBean;

public class MyCamsAdapter extends ArrayAdapter<EquipmentListBean.MyCam> {
    private int resourceId;
    public MyCamsAdapter(Context context, int textViewResourceId, List<EquipmentListBean.MyCam> camList) {
        super(context,textViewResourceId,camList);
        resourceId=textViewResourceId;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EquipmentListBean.MyCam myCam=getItem(position);
        ViewHolder viewHolder;

        // Inflate only when no recycled row is given; passing false keeps the new row detached so
        // the list can add it itself.
        if (convertView==null){
            convertView=LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
            viewHolder=new  ViewHolder();
            viewHolder.list_tv_value1=(TextView) convertView.findViewById(R.id.list_tv_value1);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // The text is rebound on every call, so a recycled row never keeps an earlier camera's
        // name.
        viewHolder.list_tv_value1.setText(myCam.getCam_name());
        return convertView;
    }

    class ViewHolder {
        TextView list_tv_value1;
        TextView cam_bh;
        TextView accessToken;
        TextView deviceSerial;
        TextView channelNo;
    }
}
