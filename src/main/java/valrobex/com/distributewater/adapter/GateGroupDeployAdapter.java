/*
 * Shows a list of gate-group entries as rows, each with the building name and an icon chosen from
 * the entry's gate type string. The adapter keeps the caller's list and reads its size and items
 * on every call, so getCount and getView reflect whatever the list holds when the ListView asks.
 * getView reuses row views through a ViewHolder stored in the view tag. It writes a fallback gate
 * type back into the list item when the type is empty.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.CollectGateGroupVO;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * 闸群部署---闸群列表适配器
 */

public class GateGroupDeployAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list, assigned directly rather than copied, so edits the owner makes to it
     * change what the rows show on the next redraw.
     */
    private List<CollectGateGroupVO> mList;
    private LayoutInflater inflater;

    //创建adapter
    public GateGroupDeployAdapter(Context context, List<CollectGateGroupVO> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id does not stay with its item when the list
        // is reordered or shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. The layout is inflated against
        // the parent for its layout params but not attached, and the two views are cached in the
        // tag so later rebinds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_basic_info_collect_gate_group, parent, false);
            holder.im_gate_group_adapter_bud_image = (ImageView) convertView.findViewById(R.id.im_gate_group_adapter_bud_image);
            holder.im_gate_group_adapter_bud_name=(TextView)convertView.findViewById(R.id.im_gate_group_adapter_bud_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectGateGroupVO collectGateGroupVO = mList.get(position);
        if (!CheckUtil.IsEmpty(collectGateGroupVO)) {
            //闸门类型为空时设为“未知”
          if(CheckUtil.IsEmpty(collectGateGroupVO.getGate_type())){
              collectGateGroupVO.setGate_type("未知");
          }
            holder.im_gate_group_adapter_bud_name.setText(collectGateGroupVO.getBud_name());
            // Matching is by exact string. Any other type, including "未知", falls to the default
            // icon. For example, "节制闸" gets gate_type_jie_zhi, but "节制闸 " with a trailing space
            // gets gate_type_wei_zhi.
            switch (collectGateGroupVO.getGate_type()){
                case "分（进）水闸":
                    holder.im_gate_group_adapter_bud_image.setImageResource(R.mipmap.gate_type_fen_shui);
                    break;
                case "节制闸":
                    holder.im_gate_group_adapter_bud_image.setImageResource(R.mipmap.gate_type_jie_zhi);
                    break;
                case "泄水（洪）闸":
                    holder.im_gate_group_adapter_bud_image.setImageResource(R.mipmap.gate_type_xie_hong);
                    break;
                default:
                    //未知类型
                    holder.im_gate_group_adapter_bud_image.setImageResource(R.mipmap.gate_type_wei_zhi);
                    break;
            }

        }
        return convertView;

    }

    /**
     * Holds the image and name views, found once per inflated row.
     */
    class ViewHolder {
        private ImageView im_gate_group_adapter_bud_image;
        private TextView im_gate_group_adapter_bud_name;
    }
}
