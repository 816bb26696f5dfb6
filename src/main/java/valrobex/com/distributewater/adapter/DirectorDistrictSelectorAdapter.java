/*
 * Shows DirectorGetBean.Response district entries as selectable rows and passes a tapped entry's
 * code and name to ToSelectorPosition3. getView styles each row from the entry's is_check flag,
 * with red text and a visible tick when the flag is non-zero. The row's click listener updates
 * is_check across the shared, caller-owned list before or after firing the callback, so the
 * entries carry the selection state between binds.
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

public class DirectorDistrictSelectorAdapter extends BaseAdapter {
	private Context mcontext;
	private List<DirectorGetBean.Response> list;
	/**
	 * Called on every row click with region_bh and region_name, so it must not be null.
	 */
	private ToSelectorPosition3 toSelectorPosition3;

	public DirectorDistrictSelectorAdapter(Context mcontext,
                                           ToSelectorPosition3 toSelectorPosition3,
                                           List<DirectorGetBean.Response> list) {
		super();
		this.mcontext = mcontext;
		this.toSelectorPosition3 = toSelectorPosition3;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the entry, so callers must read the list by index
		// themselves.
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
			// A row is inflated only when none is recycled. The ViewHolder tag carries the found
			// views to later binds.
			convertView = LayoutInflater.from(mcontext).inflate(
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

		// Styling happens only when CheckUtil.IsEmpty reports a non-empty name. With no else
		// branch, a reused row given an entry with an empty name keeps whatever text, color and
		// tick it showed before.
		if (!CheckUtil.IsEmpty(list.get(position).getRegion_name())) {
			if (list.get(position).getIs_check() == 0) {
				holder.tv_fragment_listview_item_director_sector
						.setText(list.get(position).getRegion_name());
				holder.tv_fragment_listview_item_director_sector
						.setTextColor(mcontext.getResources().getColor(
								R.color.black));
				holder.img_fragment_listview_item_director_sector
						.setVisibility(View.GONE);
			} else {
				holder.tv_fragment_listview_item_director_sector
						.setText(list.get(position).getRegion_name());
				holder.tv_fragment_listview_item_director_sector
						.setTextColor(mcontext.getResources().getColor(
								R.color.red));
				holder.img_fragment_listview_item_director_sector
						.setVisibility(View.VISIBLE);
			}
		}
		// Rebinding replaces the listener, so the captured position and holder always belong to
		// the row's latest binding.
		holder.ll_fragment_listview_item_director_sector
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// An unchecked entry was tapped. After the callback fires, the loop marks
						// the tapped entry 1 and every other entry 0. For example, with two
						// entries and a tap on index 0, the flags become 1, 0.
						if (list.get(position).getIs_check() == 0) {
							Log.d("info","list="+list);
							holder.tv_fragment_listview_item_director_sector
								.setTextColor(mcontext.getResources().getColor(
										R.color.black));//改变字体颜色
							holder.img_fragment_listview_item_director_sector
									.setVisibility(View.GONE);//隐藏“勾”选提示标志

							//通过ToSelectorPosition3接口回传区域编号和名称
							toSelectorPosition3.toSelectorPosition3(list.get(position).getRegion_bh(),
									list.get(position).getRegion_name());

							for (int i = 0; i < list.size(); i++) {
								if (position == i) {
									list.get(position).setIs_check(1);
									holder.tv_fragment_listview_item_director_sector
											.setTextColor(mcontext.getResources()
													.getColor(
															R.color.red));//选中字体颜色
									holder.img_fragment_listview_item_director_sector
											.setVisibility(View.VISIBLE);//显示“勾”选提示标志
								}else {
									list.get(i).setIs_check(0);
									holder.tv_fragment_listview_item_director_sector
											.setTextColor(mcontext.getResources()
													.getColor(
															R.color.black));//改变字体颜色
									holder.img_fragment_listview_item_director_sector
											.setVisibility(View.GONE);//隐藏“勾”选提示标志
								}

							}
						} else {
							// An already checked entry was tapped. It is still reported through
							// the callback, then every entry's is_check is set to 0, so repeated
							// taps on one row alternate between selected and cleared.
							Log.d("info","list="+list);
						//通过ToSelectorPosition3接口回传区域编号和名称
						toSelectorPosition3.toSelectorPosition3(list.get(position).getRegion_bh(),
								list.get(position).getRegion_name());
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setIs_check(0);

							if (position == i) {
								list.get(position).setIs_check(0);
								holder.tv_fragment_listview_item_director_sector
								.setTextColor(mcontext.getResources()
										.getColor(
												R.color.black));//改变字体颜色
								holder.img_fragment_listview_item_director_sector
								.setVisibility(View.GONE);//隐藏“勾”选提示标志
							}else {
								list.get(i).setIs_check(0);
								holder.tv_fragment_listview_item_director_sector
								.setTextColor(mcontext.getResources()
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
	 * Caches the row's text, tick image and clickable container per inflated view.
	 */
	class ViewHolder {
        public ImageView img_fragment_listview_item_director_sector;
        public TextView tv_fragment_listview_item_director_sector;
        public LinearLayout ll_fragment_listview_item_director_sector;
    }

	/**
	 * Implemented by the host. On each row click it receives the entry's region_bh as code and its
	 * region_name.
	 */
	public interface ToSelectorPosition3 {
		public void toSelectorPosition3(int code, String region_name);
	}
}
