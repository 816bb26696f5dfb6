/*
 * Shows DirectorGetBean.Response county entries in the same row layout as the other selectors and
 * reports a tapped entry's code and name through ToSelectorPosition4. getView colors each row and
 * shows its tick from the entry's is_check flag. The row's click listener rewrites is_check over
 * the whole caller-owned list, so the selection state lives in the entries themselves and not in
 * the adapter.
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
 * 区县选择适配器
 */
public class DirectorCountySelectorAdapter extends BaseAdapter {
	private Context mcontext;
	private List<DirectorGetBean.Response> list;
	/**
	 * Called on every row click with the entry's region_bh and region_name, so it must not be
	 * null.
	 */
	private ToSelectorPosition4 toSelectorPosition4;

	public DirectorCountySelectorAdapter(Context mcontext,
                                         ToSelectorPosition4 toSelectorPosition4,
                                         List<DirectorGetBean.Response> list) {
		super();
		this.mcontext = mcontext;
		this.toSelectorPosition4 = toSelectorPosition4;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the entry, so callers must index the list themselves.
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
			// Inflation runs only when no recycled view is offered. Otherwise the holder comes
			// back from the tag.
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

		// Only rows whose name CheckUtil.IsEmpty reports as non-empty are styled here. There is no
		// else branch, so a recycled row bound to an entry with an empty name keeps the text,
		// color and tick from the entry it showed before.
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

		// The listener is replaced on every bind, so it always captures this row's current
		// position and holder.
		holder.ll_fragment_listview_item_director_sector
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// An unchecked entry was tapped. The callback fires first, then the loop
						// sets is_check to 1 on the tapped entry and 0 on all the others. For
						// example, with four entries and a tap on index 2, the flags become 0, 0,
						// 1, 0.
						if (list.get(position).getIs_check() == 0) {
							Log.d("info","list="+list);
							holder.tv_fragment_listview_item_director_sector
								.setTextColor(mcontext.getResources().getColor(
										R.color.black));//改变字体颜色
							holder.img_fragment_listview_item_director_sector
									.setVisibility(View.GONE);//隐藏“勾”选提示标志

							//通过ToSelectorPosition4接口回传区域编号和名称
							toSelectorPosition4.toSelectorPosition4(list.get(position).getRegion_bh(),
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
							// An already checked entry was tapped. The callback still reports it,
							// and the loop then clears is_check on every entry, so a second tap on
							// the same row leaves nothing selected.
							Log.d("info","list="+list);
						//通过ToSelectorPosition4接口回传区域编号和名称
						toSelectorPosition4.toSelectorPosition4(list.get(position).getRegion_bh(),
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
	 * Caches the row's three child views so that rebinding skips findViewById.
	 */
	class ViewHolder {
        public ImageView img_fragment_listview_item_director_sector;
        public TextView tv_fragment_listview_item_director_sector;
        public LinearLayout ll_fragment_listview_item_director_sector;
    }

	/**
	 * Implemented by the host. It receives the tapped entry's region_bh as code and its
	 * region_name on every click, whether the row was selected or not.
	 */
	public interface ToSelectorPosition4 {
		public void toSelectorPosition4(int code, String region_name);
	}
}
