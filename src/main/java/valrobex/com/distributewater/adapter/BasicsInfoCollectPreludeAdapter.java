/*
 * Binds BasicsInfoCollectPreludeBean items from the list inherited from MyBaseAdapter into
 * two-text rows: the bean's name, then its point value. When CheckUtil finds the point empty, a
 * fixed fallback text is shown instead. Both text views are set on every bind, so a recycled row
 * never keeps an earlier item's values.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.BasicsInfoCollectPreludeBean;
import valrobex.com.distributewater.util.CheckUtil;

public class BasicsInfoCollectPreludeAdapter extends
		MyBaseAdapter<BasicsInfoCollectPreludeBean> {

	private Context context;

	public BasicsInfoCollectPreludeAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View MyGetView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when none can be recycled. Because the parent is null, the row
		// root's XML layout params are ignored, and the holder kept as the tag saves the two
		// lookups on later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_basics_info_collect_prelude_item, null);
			holder = new ViewHolder();
			holder.tv_basics_info_collect_prelude_item_point = (TextView) convertView
					.findViewById(R.id.tv_basics_info_collect_prelude_item_point);
			holder.tv_basics_info_collect_prelude_item_points = (TextView) convertView
					.findViewById(R.id.tv_basics_info_collect_prelude_item_points);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BasicsInfoCollectPreludeBean preludeBean = list.get(position);
		holder.tv_basics_info_collect_prelude_item_point.setText(preludeBean
				.getName());
		// For example, a bean with an empty point shows its name next to 暂无数据, while a bean with a
		// point shows both of its values.
		if (!CheckUtil.IsEmpty(preludeBean.getPoint())) {
			holder.tv_basics_info_collect_prelude_item_points
					.setText(preludeBean.getPoint());
		} else {
			holder.tv_basics_info_collect_prelude_item_points.setText("暂无数据");
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_basics_info_collect_prelude_item_point;
		public TextView tv_basics_info_collect_prelude_item_points;
	}
}
