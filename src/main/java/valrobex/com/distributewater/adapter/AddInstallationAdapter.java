/*
 * Binds AddInstallationBean.response items, held in the list inherited from MyBaseAdapter, to
 * checkable rows. Each row shows the item's dev_name, a checkbox tied to the item's check flag,
 * and one of six detail layouts picked by dev_type. Check state lives in the items rather than the
 * views. The checkbox listener writes each toggle into the item, and every bind resets the box
 * from the item, so a recycled row does not carry another row's tick.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.AddInstallationBean;

public class AddInstallationAdapter extends
		MyBaseAdapter<AddInstallationBean.response> {
	private Context context;

	public AddInstallationAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View MyGetView(final int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is passed in, and the holder saved as the view's tag
		// caches all eight child lookups for later binds. Because the parent passed to inflate is
		// null, the item root's XML layout params are not applied.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_main_add_installation_item, null);
			holder = new ViewHolder();
			holder.rl_dev_type_gate = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_gate);
			holder.rl_dev_type_water_level = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_water_level);
			holder.rl_dev_type_gate_group = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_gate_group);
			holder.rl_dev_type_motor_pumped_well = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_motor_pumped_well);
			holder.rl_dev_type_pump_station = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_pump_station);
			holder.rl_dev_type_piping_measuring_point = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_piping_measuring_point);
			holder.ck_add_installation = (CheckBox) convertView
					.findViewById(R.id.ck_add_installation);
			holder.tv_add_installation = (TextView) convertView
					.findViewById(R.id.tv_add_installation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// dev_type must be non-null, because switching on a null String throws
		// NullPointerException.
		AddInstallationBean.response response = list.get(position);
		holder.tv_add_installation.setText(response.getDev_name());
		// The listener below uses the captured final position, not this tag.
		holder.ck_add_installation.setTag(position);
		// A fresh listener replaces the old one on every bind, and this must happen before the
		// setChecked call at the end. On a recycled box that call can fire the listener, and the
		// old listener would write into the row's previous item instead of this one.
		holder.ck_add_installation
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The flag is stored in the list item, so it survives when the row view is
						// reused for another position.
						if (isChecked) {
							list.get(position).setCheck(true);
						} else {
							list.get(position).setCheck(false);
						}

					}
				});

		// Show only the layout matching the device type
		switch (response.getDev_type()) {
		// Each case shows exactly one layout and hides the other five: 14 shows water level, 12
		// gate, 16 gate group, 22 motor pumped well, 23 pump station and 19 piping measuring
		// point. The visibility checks only skip calls that would change nothing. For example, a
		// recycled "12" row rebound as "14" hides rl_dev_type_gate and shows
		// rl_dev_type_water_level.
		case "14":
			if (holder.rl_dev_type_gate.getVisibility() != View.GONE) {
				holder.rl_dev_type_gate.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_water_level.getVisibility() != View.VISIBLE) {
				holder.rl_dev_type_water_level.setVisibility(View.VISIBLE);
			}
			if (holder.rl_dev_type_gate_group.getVisibility() != View.GONE) {
				holder.rl_dev_type_gate_group.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_motor_pumped_well.getVisibility() != View.GONE) {
				holder.rl_dev_type_motor_pumped_well.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_pump_station.getVisibility() != View.GONE) {
				holder.rl_dev_type_pump_station.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_piping_measuring_point.getVisibility() != View.GONE) {
				holder.rl_dev_type_piping_measuring_point.setVisibility(View.GONE);
			}
			break;
		case "12":
			if (holder.rl_dev_type_gate.getVisibility() != View.VISIBLE) {
				holder.rl_dev_type_gate.setVisibility(View.VISIBLE);
			}
			if (holder.rl_dev_type_water_level.getVisibility() != View.GONE) {
				holder.rl_dev_type_water_level.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_gate_group.getVisibility() != View.GONE) {
				holder.rl_dev_type_gate_group.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_motor_pumped_well.getVisibility() != View.GONE) {
				holder.rl_dev_type_motor_pumped_well.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_pump_station.getVisibility() != View.GONE) {
				holder.rl_dev_type_pump_station.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_piping_measuring_point.getVisibility() != View.GONE) {
				holder.rl_dev_type_piping_measuring_point.setVisibility(View.GONE);
			}
			break;
		case "16":
			if (holder.rl_dev_type_gate.getVisibility() != View.GONE) {
				holder.rl_dev_type_gate.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_water_level.getVisibility() != View.GONE) {
				holder.rl_dev_type_water_level.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_gate_group.getVisibility() != View.VISIBLE) {
				holder.rl_dev_type_gate_group.setVisibility(View.VISIBLE);
			}
			if (holder.rl_dev_type_motor_pumped_well.getVisibility() != View.GONE) {
				holder.rl_dev_type_motor_pumped_well.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_pump_station.getVisibility() != View.GONE) {
				holder.rl_dev_type_pump_station.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_piping_measuring_point.getVisibility() != View.GONE) {
				holder.rl_dev_type_piping_measuring_point.setVisibility(View.GONE);
			}

			break;
		case "22":
			if (holder.rl_dev_type_gate.getVisibility() != View.GONE) {
				holder.rl_dev_type_gate.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_water_level.getVisibility() != View.GONE) {
				holder.rl_dev_type_water_level.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_gate_group.getVisibility() != View.GONE) {
				holder.rl_dev_type_gate_group.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_motor_pumped_well.getVisibility() != View.VISIBLE) {
				holder.rl_dev_type_motor_pumped_well.setVisibility(View.VISIBLE);
			}
			if (holder.rl_dev_type_pump_station.getVisibility() != View.GONE) {
				holder.rl_dev_type_pump_station.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_piping_measuring_point.getVisibility() != View.GONE) {
				holder.rl_dev_type_piping_measuring_point.setVisibility(View.GONE);
			}

			break;
		case "23":
			if (holder.rl_dev_type_gate.getVisibility() != View.GONE) {
				holder.rl_dev_type_gate.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_water_level.getVisibility() != View.GONE) {
				holder.rl_dev_type_water_level.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_gate_group.getVisibility() != View.GONE) {
				holder.rl_dev_type_gate_group.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_motor_pumped_well.getVisibility() != View.GONE) {
				holder.rl_dev_type_motor_pumped_well.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_pump_station.getVisibility() != View.VISIBLE) {
				holder.rl_dev_type_pump_station.setVisibility(View.VISIBLE);
			}
			if (holder.rl_dev_type_piping_measuring_point.getVisibility() != View.GONE) {
				holder.rl_dev_type_piping_measuring_point.setVisibility(View.GONE);
			}
			break;
		case "19":
			if (holder.rl_dev_type_gate.getVisibility() != View.GONE) {
				holder.rl_dev_type_gate.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_water_level.getVisibility() != View.GONE) {
				holder.rl_dev_type_water_level.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_gate_group.getVisibility() != View.GONE) {
				holder.rl_dev_type_gate_group.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_motor_pumped_well.getVisibility() != View.GONE) {
				holder.rl_dev_type_motor_pumped_well.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_pump_station.getVisibility() != View.GONE) {
				holder.rl_dev_type_pump_station.setVisibility(View.GONE);
			}
			if (holder.rl_dev_type_piping_measuring_point.getVisibility() != View.VISIBLE) {
				holder.rl_dev_type_piping_measuring_point.setVisibility(View.VISIBLE);
			}
			break;
		// An unlisted type changes no visibility, so the row keeps whatever layouts it last had. A
		// freshly inflated row keeps the XML defaults, and a recycled row keeps the previous
		// item's choice.
		default:
			break;
		}
		// If this changes the box, the listener just attached fires and stores the same value back
		// into this item.
		holder.ck_add_installation.setChecked(list.get(position).getCheck());
		return convertView;
	}

	/**
	 * Holds a row's child views, found once at inflation. The six RelativeLayouts are the per-type
	 * sections toggled in MyGetView.
	 */
	class ViewHolder {
		CheckBox ck_add_installation;
		TextView tv_add_installation;
		// 设备基本信息
		private RelativeLayout rl_dev_type_gate;
		private RelativeLayout rl_dev_type_water_level;
		private RelativeLayout rl_dev_type_gate_group;
		private RelativeLayout rl_dev_type_motor_pumped_well;
		private RelativeLayout rl_dev_type_pump_station;
		private RelativeLayout rl_dev_type_piping_measuring_point;
	}
}
