/*
 * Binds each pump control log record to a row. getType picks which one of three sections is
 * visible, and the time and user name come from the record. getStatus sets the status text and its
 * round background image. Rows are reused through a ViewHolder stored as the view's tag. The bound
 * view is either freshly inflated or the given convertView.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.WaterSourceWellPumpContrRecord;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * 泉井水泵控制日志
 */
public class WaterSourceWellPumpContrRecordAdapter extends MyBaseAdapter<WaterSourceWellPumpContrRecord.WaterSourceWellPumpContrRecordInner>{

    /**
     * Used only to get the LayoutInflater.
     */
    private Context context;
    public WaterSourceWellPumpContrRecordAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public View MyGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Holds the row to return: the new inflation or, on reuse, convertView itself.
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_water_source_well_pump_contr_record, null);
            holder.rl_shuiyuan_jijing_shuibeng_kongzhi_shoudong = (RelativeLayout) view.findViewById(R.id.rl_shuiyuan_jijing_shuibeng_kongzhi_shoudong);
            holder.rl_shuiyuan_jijing_shuibeng_kongzhi_yuancheng = (RelativeLayout) view.findViewById(R.id.rl_shuiyuan_jijing_shuibeng_kongzhi_yuancheng);
            holder.rl_shuiyuan_jijing_shuibeng_kongzhi_chuankou = (RelativeLayout) view.findViewById(R.id.rl_shuiyuan_jijing_shuibeng_kongzhi_chuankou);
            holder.tv_shuiyuan_jijing_shuibeng_kongzhi_shijian = (TextView) view.findViewById(R.id.tv_shuiyuan_jijing_shuibeng_kongzhi_shijian);
            holder.tv_shuiyuan_jijing_shuibeng_kongzhi_yonghu = (TextView) view.findViewById(R.id.tv_shuiyuan_jijing_shuibeng_kongzhi_yonghu);
            holder.tv_shuiyuan_jijing_shuibeng_kongzhi_zhuagntai = (TextView) view.findViewById(R.id.tv_shuiyuan_jijing_shuibeng_kongzhi_zhuagntai);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The record comes from the list held by MyBaseAdapter at this position.
        WaterSourceWellPumpContrRecord.WaterSourceWellPumpContrRecordInner inner = list.get(position);
        // Types 1, 2 and 3 each leave exactly one of the three sections visible; any other type
        // changes no visibility, so a reused row keeps the sections it had.
        switch (inner.getType()) {
            case 1://手动
                holder.rl_shuiyuan_jijing_shuibeng_kongzhi_shoudong.setVisibility(View.VISIBLE);
                holder.rl_shuiyuan_jijing_shuibeng_kongzhi_yuancheng.setVisibility(View.GONE);
                holder.rl_shuiyuan_jijing_shuibeng_kongzhi_chuankou.setVisibility(View.GONE);
                break;
            case 2://远程
                holder.rl_shuiyuan_jijing_shuibeng_kongzhi_shoudong.setVisibility(View.GONE);
                holder.rl_shuiyuan_jijing_shuibeng_kongzhi_yuancheng.setVisibility(View.VISIBLE);
                holder.rl_shuiyuan_jijing_shuibeng_kongzhi_chuankou.setVisibility(View.GONE);
                break;
            case 3://串口
                holder.rl_shuiyuan_jijing_shuibeng_kongzhi_shoudong.setVisibility(View.GONE);
                holder.rl_shuiyuan_jijing_shuibeng_kongzhi_yuancheng.setVisibility(View.GONE);
                holder.rl_shuiyuan_jijing_shuibeng_kongzhi_chuankou.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        //时间
        if (!CheckUtil.IsEmpty(inner.getTime())){
            // Only a non-empty time is written, so an empty one leaves the previous text in place.
            holder.tv_shuiyuan_jijing_shuibeng_kongzhi_shijian.setText(inner.getTime());
        }
        //用户
        if (!CheckUtil.IsEmpty(inner.getName())){
            // Same rule for the user name.
            holder.tv_shuiyuan_jijing_shuibeng_kongzhi_yonghu.setText(inner.getName());
        }
        //状态
        switch (inner.getStatus()){
            case 0:
                holder.tv_shuiyuan_jijing_shuibeng_kongzhi_zhuagntai.setBackgroundResource(R.mipmap.yuan_gary128);
                holder.tv_shuiyuan_jijing_shuibeng_kongzhi_zhuagntai.setText("关闭");
                break;
            case 1://开启
                holder.tv_shuiyuan_jijing_shuibeng_kongzhi_zhuagntai.setBackgroundResource(R.mipmap.yuan_blue128);
                holder.tv_shuiyuan_jijing_shuibeng_kongzhi_zhuagntai.setText("开启");
                break;
            default:
                break;
        }

        // Returning view rather than convertView covers the freshly inflated case, where
        // convertView is still null.
        return view;
    }

    /**
     * Caches the row's views so a reused convertView skips the findViewById lookups.
     */
    class ViewHolder {
        private TextView tv_shuiyuan_jijing_shuibeng_kongzhi_shijian;//时间
        private TextView tv_shuiyuan_jijing_shuibeng_kongzhi_yonghu;//用户
        private TextView tv_shuiyuan_jijing_shuibeng_kongzhi_zhuagntai;//状态  开启或关闭
        private RelativeLayout rl_shuiyuan_jijing_shuibeng_kongzhi_shoudong;//手动部分
        private RelativeLayout rl_shuiyuan_jijing_shuibeng_kongzhi_yuancheng;//远程部分
        private RelativeLayout rl_shuiyuan_jijing_shuibeng_kongzhi_chuankou;//串口部分
    }
}
