/*
 * Shows one gate per ViewPager page: its number, opening height, opening degree as a read-only
 * vertical seek bar, and left and right arrows. instantiateItem looks up each page's height cap in
 * a second gate list by matching gate_bh. The adapter itself listens for arrow taps and forwards
 * -1 or +1 to the Listener supplied by the caller. The view field tracks the page the pager last
 * marked as primary.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.GateControlDetailGetBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.view.VerticalSeekBar;

/**
 * Pages are created fresh in instantiateItem, never recycled, and each one keeps its own local
 * ViewHolder.
 */
public class GateControlViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private Context context;
	private List<GateControlDetailGetBean.Gates> list;
	/**
	 * Set to each newly created page in instantiateItem, then to the current page whenever the
	 * pager calls setPrimaryItem.
	 */
	private View view;
	//回调接口
	private IntentToGateControl intentToGateControl;
	//闸门开启关闭高度
	private double open_close_hight;
	//选中的闸门的开度
	private double gate_degree;
	//闸门高度
	private double gate_height;
	//闸门高度 和 闸门 bh集合
	private List<GateControlDetailGetBean.Gates> gateOpenCloseHights;
	//左右箭头点击回调
	private Listener listener;

	public GateControlViewPagerAdapter(Context context, ArrayList<GateControlDetailGetBean.Gates> list, List<GateControlDetailGetBean.Gates> gateOpenCloseHights, IntentToGateControl intentToGateControl, Listener listener) {
		this.context = context;
		this.list = list;
		this.intentToGateControl = intentToGateControl;
		this.gateOpenCloseHights = gateOpenCloseHights;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of throwing.
		return null != list ? list.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The holder only groups this page's views while it is being filled; it is not stored on
		// the view.
		final ViewHolder viewHolder = new ViewHolder();
		view = View.inflate(context, R.layout.view_vertical_seekbar_gate_control, null);
		//向左按钮
		viewHolder.img_left_vertical_gate_control = (LinearLayout) view.findViewById(R.id.img_left_vertical_gate_control);
		viewHolder.img_left_vertical_gate_control.setOnClickListener(this);
		viewHolder.img_left_vertical_gate_control_image = (ImageView) view.findViewById(R.id.img_left_vertical_gate_control_image);
		//向右按钮
		viewHolder.img_right_vertical_gate_control = (LinearLayout) view.findViewById(R.id.img_right_vertical_gate_control);
		viewHolder.img_right_vertical_gate_control.setOnClickListener(this);
		viewHolder.img_right_vertical_gate_control_image = (ImageView) view.findViewById(R.id.img_right_vertical_gate_control_image);
		//闸门示意
		viewHolder.tv_gate_num_vertical_gate_control = (TextView) view.findViewById(R.id.tv_gate_num_vertical_gate_control);
		//滑块
		viewHolder.vb_vertical_gate_control_seekbar = (VerticalSeekBar) view.findViewById(R.id.vb_vertical_gate_control_seekbar);
		// Disabled so the bar only displays the degree and cannot be dragged.
		viewHolder.vb_vertical_gate_control_seekbar.setEnabled(false);
		//闸门高度
		viewHolder.tv_vertical_gate_control_height = (TextView) view.findViewById(R.id.tv_vertical_gate_control_height);
		//开度
		viewHolder.tv_vertical_gate_control_degree = (TextView) view.findViewById(R.id.tv_vertical_gate_control_degree);

		//闸门高度
		if (!CheckUtil.IsEmpty(list.get(position).getGate_open_hight())) {
			viewHolder.tv_vertical_gate_control_height.setText(list.get(position).getGate_open_hight() + " m");
		}
		//闸门最高高度
		open_close_hight = 1;
		// open_close_hight was just reset to 1, so a gate with no match in gateOpenCloseHights
		// keeps 1. The field is shared, so after this loop it holds the value for the most
		// recently created page, not the one on screen.
		if (!CheckUtil.IsEmpty(gateOpenCloseHights) && gateOpenCloseHights.size() > 0) {
			for (GateControlDetailGetBean.Gates gate : gateOpenCloseHights) {
				//bh比对
				if (gate.getGate_bh().equalsIgnoreCase(list.get(position).getGate_bh())) {
					//高度复制
					open_close_hight = gate.getOpen_close_hight();
					// Only the first gate_bh match counts; the compare ignores case.
					break;
				}
			}
		}
		//闸门编号
		if (!CheckUtil.IsEmpty(list.get(position).getGate_no())) {
			viewHolder.tv_gate_num_vertical_gate_control.setText(list.get(position).getGate_no());
		}
		//闸门开度
		if (!CheckUtil.IsEmpty(list.get(position).getGate_open_degree())) {
			//开度
			viewHolder.tv_vertical_gate_control_degree.setText(list.get(position).getGate_open_degree() + " %");
			//滑块
			int progress = (int) (Double.parseDouble(list.get(position).getGate_open_degree()) * 100);
			// The degree string is parsed as a double and scaled by 100, then truncated, so
			// "0.355" gives progress 35. A non-numeric degree throws NumberFormatException from
			// instantiateItem.
			viewHolder.vb_vertical_gate_control_seekbar.setProgress(progress);
		}
		//只有一个时左右都无按钮，第一个左边无按钮，最后一个右边无按钮，其他都有
		if (list.size() == 1) {
			// Only the arrow images are hidden; the tappable containers keep their click listener,
			// so a tap there still reaches onClick.
			viewHolder.img_left_vertical_gate_control_image.setVisibility(View.GONE);
			viewHolder.img_right_vertical_gate_control_image.setVisibility(View.GONE);
		} else {
			if (position == 0) {//第一个
				viewHolder.img_left_vertical_gate_control_image.setVisibility(View.GONE);
			} else if (position == list.size() - 1) {//最后一个
				viewHolder.img_right_vertical_gate_control_image.setVisibility(View.GONE);
			}
		}

		// The page view is both added to the container and returned as the key that
		// isViewFromObject compares.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Tracks the page the pager currently shows.
		view = (View) object;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Compares by identity, since the key is the page view itself.
		return view == object;
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so both arrow containers on every page share this one handler.
		switch (v.getId()) {
			case R.id.img_left_vertical_gate_control://向左
				listener.send(-1);
				break;
			case R.id.img_right_vertical_gate_control:
				listener.send(1);
				break;
		}
	}

	public interface IntentToGateControl {
		void toIntentGateControl(String gate_bh, String gateNo, double open_close_hight, double gate_degree, int current_Index);
	}

	/**
	 * Receives the direction of an arrow tap: -1 for left, 1 for right.
	 */
	public interface Listener {
		void send(int i);
	}

	class ViewHolder {
		LinearLayout img_left_vertical_gate_control;
		ImageView img_left_vertical_gate_control_image;
		LinearLayout img_right_vertical_gate_control;
		ImageView img_right_vertical_gate_control_image;
		TextView tv_gate_num_vertical_gate_control;
		VerticalSeekBar vb_vertical_gate_control_seekbar;
		TextView tv_vertical_gate_control_height;
		TextView tv_vertical_gate_control_degree;
	}


}
