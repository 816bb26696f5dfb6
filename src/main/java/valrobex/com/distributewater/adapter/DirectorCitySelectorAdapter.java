/*
 * Shows DirectorGetBean.Response regions as selectable rows and reports a tapped region's code and
 * name through ToSelectorPosition2. getView styles each row from the entry's is_check flag: a
 * non-zero flag gives red text and a visible tick, and zero gives black text with the tick hidden.
 * A click listener on the row's LinearLayout then rewrites the flags across the whole list. The
 * list is the caller's own object, so the flag changes are visible to whoever passed it in.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.DirectorGetBean;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * 城市选择适配器
 */
public class DirectorCitySelectorAdapter extends BaseAdapter {
	private Context context;
	private List<DirectorGetBean.Response> mlist;
	/**
	 * Receives the region code and name on every row click, so it must not be null.
	 */
	private ToSelectorPosition2 toSelectorPosition2;

	public DirectorCitySelectorAdapter(Context context,
                                       ToSelectorPosition2 toSelectorPosition2,
                                       List<DirectorGetBean.Response> mlist) {
		super();
		this.context = context;
		this.toSelectorPosition2 = toSelectorPosition2;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the list entry, so callers of getItem must look the
		// entry up in mlist themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflation runs only for a fresh row. Recycled rows reuse the ViewHolder stored in
			// their tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_listview_item_director_selector, null);
			holder = new ViewHolder();
			holder.tv_fragment_listview_item_director_sector = (TextView) convertView
					.findViewById(R.id.tv_fragment_listview_item_director_sector);
			holder.img_fragment_listview_item_director_sector = (ImageView) convertView
					.findViewById(R.id.img_fragment_listview_item_director_sector);
			holder.ll_fragment_listview_item_director_sector = (LinearLayout) convertView
					.findViewById(R.id.ll_fragment_listview_item_director_sector);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text, color and tick follow is_check when CheckUtil.IsEmpty reports a non-empty region
		// name; otherwise the row is shown blank and unchecked.
		if (!CheckUtil.IsEmpty(mlist.get(position).getRegion_name())) {
			if (mlist.get(position).getIs_check() == 0) {
				holder.tv_fragment_listview_item_director_sector
						.setText(mlist.get(position).getRegion_name());
				holder.tv_fragment_listview_item_director_sector
						.setTextColor(context.getResources().getColor(
								R.color.black));
				holder.img_fragment_listview_item_director_sector
						.setVisibility(View.GONE);
			} else {
				holder.tv_fragment_listview_item_director_sector
						.setText(mlist.get(position).getRegion_name());
				holder.tv_fragment_listview_item_director_sector
						.setTextColor(context.getResources().getColor(
								R.color.red));//改变字体颜色
				holder.img_fragment_listview_item_director_sector
						.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tv_fragment_listview_item_director_sector.setText("");
			holder.tv_fragment_listview_item_director_sector
					.setTextColor(context.getResources().getColor(
							R.color.black));
			holder.img_fragment_listview_item_director_sector
					.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind and replaces the old one, so a recycled row
		// always reports the position it was most recently bound to.
		holder.ll_fragment_listview_item_director_sector
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// An unchecked entry was tapped. The callback fires first with its
						// region_bh and name. The loop then sets is_check to 1 on the tapped entry
						// and 0 on every other entry, so only one entry stays selected. For
						// example, with three entries and a tap on index 1, the flags become 0, 1,
						// 0.
						if (mlist.get(position).getIs_check() == 0) {
							Log.d("info","list="+mlist);
							holder.tv_fragment_listview_item_director_sector
								.setTextColor(context.getResources().getColor(
										R.color.black));//改变字体颜色
							holder.img_fragment_listview_item_director_sector
									.setVisibility(View.GONE);//隐藏“勾”选提示标志

							//通过ToSelectorPosition2接口回传区域编号和名称
							toSelectorPosition2.toSelectorPosition2(mlist.get(position).getRegion_bh(),
									mlist.get(position).getRegion_name());

							for (int i = 0; i < mlist.size(); i++) {
								if (position == i) {
									mlist.get(position).setIs_check(1);
									holder.tv_fragment_listview_item_director_sector
											.setTextColor(context.getResources()
													.getColor(
															R.color.red));//选中字体颜色
									holder.img_fragment_listview_item_director_sector
											.setVisibility(View.VISIBLE);//显示“勾”选提示标志
								}else {
									mlist.get(i).setIs_check(0);
									holder.tv_fragment_listview_item_director_sector
											.setTextColor(context.getResources()
													.getColor(
															R.color.black));//改变字体颜色
									holder.img_fragment_listview_item_director_sector
											.setVisibility(View.GONE);//隐藏“勾”选提示标志
								}

							}
						} else {
							// An already checked entry was tapped. The callback still fires with
							// the same code and name. The loop then clears is_check on every
							// entry, the tapped one included, so nothing is left selected. Tapping
							// one row twice therefore selects it and then deselects it.
							Log.d("info","list="+mlist);
						//通过ToSelectorPosition2接口回传区域编号和名称
							toSelectorPosition2.toSelectorPosition2(mlist.get(position).getRegion_bh(),
								mlist.get(position).getRegion_name());
						for (int i = 0; i < mlist.size(); i++) {
							mlist.get(i).setIs_check(0);

							if (position == i) {
								mlist.get(position).setIs_check(0);
								holder.tv_fragment_listview_item_director_sector
								.setTextColor(context.getResources()
										.getColor(
												R.color.black));//改变字体颜色
								holder.img_fragment_listview_item_director_sector
								.setVisibility(View.GONE);//隐藏“勾”选提示标志
							}else {
								mlist.get(i).setIs_check(0);
								holder.tv_fragment_listview_item_director_sector
								.setTextColor(context.getResources()
										.getColor(
												R.color.red));//改变字体颜色
								holder.img_fragment_listview_item_director_sector
								.setVisibility(View.VISIBLE);//显示“勾”选提示标志
							}

						}
					}

					}
				});

		return convertView;
	}

	/**
	 * Holds a row's text, tick image and clickable container. They are looked up once per inflated
	 * view and recovered through getTag.
	 */
	class ViewHolder {
		public ImageView img_fragment_listview_item_director_sector;
		public TextView tv_fragment_listview_item_director_sector;
		public LinearLayout ll_fragment_listview_item_director_sector;
	}

	/**
	 * Implemented by the hosting screen. It is called on every row click, whether or not the row
	 * was selected, with the entry's region_bh as code and its region_name.
	 */
	public interface ToSelectorPosition2 {
		public void toSelectorPosition2(int code, String region_name);
	}
}
