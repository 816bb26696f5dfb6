/*
 * Shows CollectGateGroupVO entries as icon-and-name cells, followed by one extra trailing cell
 * that gets no data. Each entry's bud_name fills the text, and its gate_type label picks one of
 * four icons. An empty gate_type is overwritten in the caller's list item with 未知, so binding
 * changes the data as well as the view.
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

public class BasicInfoCollectGateGroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<CollectGateGroupVO> mList;
	private LayoutInflater inflater;

	public BasicInfoCollectGateGroupAdapter(Context mContext, List<CollectGateGroupVO> mList) {
		this.mContext = mContext;
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Returns one more than the data size. With 3 entries this reports 4 cells: positions 0 to
		// 2 are bound, and position 3 is left as inflated.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below mList.size(); the extra cell's position is outside the
		// list.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Inflating into parent with attachToRoot false keeps the item's layout params without
		// adding the view to parent.
		if (convertView == null || position >= mList.size()) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_basic_info_collect_gate_group, parent, false);

			holder.im_gate_group_adapter_bud_image = (ImageView) convertView
					.findViewById(R.id.im_gate_group_adapter_bud_image);
			holder.im_gate_group_adapter_bud_name = (TextView) convertView
					.findViewById(R.id.im_gate_group_adapter_bud_name);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Nothing is bound for the extra row, so it always gets a freshly inflated view rather
		// than a recycled one.
		if (position < mList.size()) {
			// 如果获取成功则显示页面布局
			CollectGateGroupVO gaGroupVO = mList.get(position);
			// Entries that CheckUtil treats as empty are left unbound, so the view keeps what it
			// showed before.
			if (!CheckUtil.IsEmpty(gaGroupVO)) {
				if (CheckUtil.IsEmpty(gaGroupVO.getGate_type())) {
					// The placeholder matches no case below, so it falls through to the default
					// icon.
					gaGroupVO.setGate_type("未知");
				}
				holder.im_gate_group_adapter_bud_name.setText(gaGroupVO
						.getBud_name());
				// Only these three exact labels have their own icons. Every other value, the
				// placeholder included, gets gate_type_wei_zhi.
				switch (gaGroupVO.getGate_type()) {
				case "分（进）水闸":
					holder.im_gate_group_adapter_bud_image
							.setImageResource(R.mipmap.gate_type_fen_shui);
					break;
				case "节制闸":
					holder.im_gate_group_adapter_bud_image
							.setImageResource(R.mipmap.gate_type_jie_zhi);
					break;
				case "泄水（洪）闸":
					holder.im_gate_group_adapter_bud_image
							.setImageResource(R.mipmap.gate_type_xie_hong);
					break;
				default:
					holder.im_gate_group_adapter_bud_image
							.setImageResource(R.mipmap.gate_type_wei_zhi);
					break;
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView im_gate_group_adapter_bud_image;
		private TextView im_gate_group_adapter_bud_name;
	}

}
