/*
 * Shows CollectGateGroupVO measuring points as image-and-name cells, followed by one extra
 * trailing cell that gets no data. Each point's bud_name fills the text, and its gate_type, read
 * here as a code rather than a label, picks the image. An empty gate_type is overwritten in the
 * caller's list item with 未知 before binding.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.CollectGateGroupVO;
import valrobex.com.distributewater.util.CheckUtil;

public class BasicInfoCollectMeasuringStationAdapter extends BaseAdapter {

	private Context context;
	private List<CollectGateGroupVO> measuringPoints;

	public BasicInfoCollectMeasuringStationAdapter(Context context,
			List<CollectGateGroupVO> measuringPoints) {
		this.context = context;
		this.measuringPoints = measuringPoints;
	}

	@Override
	public int getCount() {
		// Returns one more than the number of points. For example, 2 points give 3 cells, and the
		// last is the unbound extra at position 2.
		return measuringPoints.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below measuringPoints.size(); the extra cell's position is out
		// of range.
		return measuringPoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null || position >= measuringPoints.size()) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_basic_info_collect_measuring_station,
					parent, false);

			// The holder is tied to this inflated view through setTag, so recycled views skip the
			// findViewById calls.
			holder = new ViewHolder();
			holder.im_basic_info_collect_measuring_point = (ImageView) convertView
					.findViewById(R.id.im_basic_info_collect_measuring_point);
			holder.tv_basic_info_collect_measuring_point_name = (TextView) convertView
					.findViewById(R.id.tv_basic_info_collect_measuring_point_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Nothing is bound for the extra row, so it always gets a freshly inflated view (the
		// layout's 添加 defaults) rather than a recycled one.
		if (position < measuringPoints.size()) {

			CollectGateGroupVO collectGateGroupVO = measuringPoints
					.get(position);
			// Points that CheckUtil reports as empty are not bound and keep the recycled view's
			// previous text and image.
			if (!CheckUtil.IsEmpty(collectGateGroupVO)) {
				if (CheckUtil.IsEmpty(collectGateGroupVO.getGate_type())) {
					// The placeholder matches neither code, so these points show no image.
					collectGateGroupVO.setGate_type("未知");
				}
				holder.tv_basic_info_collect_measuring_point_name
						.setText(collectGateGroupVO.getBud_name());

				// Only "14" and "15" set an image. Any other type clears the image.
				switch (collectGateGroupVO.getGate_type()) {
				case "14":
					holder.im_basic_info_collect_measuring_point
							.setImageResource(R.mipmap.piping_valve);
					break;
				case "15":
					holder.im_basic_info_collect_measuring_point
							.setImageResource(R.mipmap.piping_measuring_point);
					break;
				default:
					holder.im_basic_info_collect_measuring_point
							.setImageDrawable(null);
					break;
				}
			}
		}

		return convertView;
	}

	/**
	 * Holds the child views, looked up once per inflated cell.
	 */
	public class ViewHolder {
		private ImageView im_basic_info_collect_measuring_point;
		private TextView tv_basic_info_collect_measuring_point_name;
		private LinearLayout ll_basic_info_collect_measuring_point;
	}

}
