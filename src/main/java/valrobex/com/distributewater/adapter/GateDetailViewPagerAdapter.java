/*
 * Shows each gate as a page holding a vertical progress bar for its opening degree, the
 * opening-degree text, the opening height and a 1-based page number. A tap on the page hands the
 * gate's gate_bh to the IntentToGateControl callback. getPageWidth shrinks pages to just under
 * half width whenever there is more than one gate.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.GateDetailGetBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.view.VerticalProgressBar;

public class GateDetailViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<GateDetailGetBean.Gates> list;
	//回调接口
	private IntentToGateControl intentToGateControl;

	public GateDetailViewPagerAdapter(Context context, List<GateDetailGetBean.Gates> list, IntentToGateControl intentToGateControl) {
		this.context = context;
		this.list = list;
		this.intentToGateControl = intentToGateControl;
	}

	@Override
	public int getCount() {
		// Unlike the gate-control adapter, a null list throws here.
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = View.inflate(context, R.layout.view_gate_control_layout2, null);
		//闸门开合展示进度条
		VerticalProgressBar vertivcal_progressbar2 = (VerticalProgressBar) view.findViewById(R.id.vertivcal_progressbar2);
		LinearLayout ll_viewpager_intent = (LinearLayout) view.findViewById(R.id.ll_viewpager_intent);
		//闸门编号
		TextView gateNo = (TextView) view.findViewById(R.id.gate_no_control_title);
		TextView tv_height_gate_control = (TextView) view.findViewById(R.id.tv_height_gate_control);
		TextView tv_degree_gate_control = (TextView) view.findViewById(R.id.tv_degree_gate_control);
		//显示控件
		LinearLayout ll_view_gate_control_layout = (LinearLayout) view.findViewById(R.id.ll_view_gate_control_layout);
		// Forced visible on every page, whatever visibility the layout sets.
		ll_view_gate_control_layout.setVisibility(View.VISIBLE);


		//闸门名称
		gateNo.setText(position + 1 + "");
		//设置开合度
		if (!CheckUtil.IsEmpty(list.get(position).getGate_open_degree())) {
			// Strips the percent sign and spaces before parsing, so "45 %" gives 45.0f. The text
			// view below still shows the raw string.
			float value = Float.parseFloat(list.get(position).getGate_open_degree().replace("%", "").replaceAll(" ", ""));
			vertivcal_progressbar2.setProgress(value);
		}
		//设置开合度文本
		if (!CheckUtil.IsEmpty(list.get(position).getGate_open_degree())) {
			tv_degree_gate_control.setText(list.get(position).getGate_open_degree());
		}
		//闸门高度
		if (!CheckUtil.IsEmpty(list.get(position).getGate_open_hight())) {
			tv_height_gate_control.setText(list.get(position).getGate_open_hight());
		}
		// The listener captures position and reads the gate_bh from the list when the page is
		// tapped.
		ll_viewpager_intent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用回调接口对应的方法
				intentToGateControl.toIntentGateControl(list.get(position).getGate_bh());

			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public float getPageWidth(int position) {
		// A single gate fills the pager; with two or more, each page takes 0.49 of the width, so
		// two pages fit side by side with a small gap.
		if (getCount() == 1) {
			return 1.0f;
		} else if (getCount() == 2) {
			//宽度设置为49%
			return 0.49f;
		} else {
			//宽度设置为49%
			return 0.49f;
		}
	}

	public interface IntentToGateControl {
		void toIntentGateControl(String gate_bh);
	}
}
