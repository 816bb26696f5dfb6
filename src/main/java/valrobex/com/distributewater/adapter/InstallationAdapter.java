/*
 * Lists installed devices, and each row shows the device name, an on/off toggle for its relation
 * state and one icon chosen by device type. On every bind the toggle's checked state mirrors the
 * item's rela_state. A tap asks the host, through the Listener, to switch that device to the
 * opposite state, passing the device number and position. Each switch case shows one of six icon
 * layouts and hides the other five, because a recycled row may still show the icon of a previous
 * item.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.InstallationBean;

public class InstallationAdapter extends MyBaseAdapter<InstallationBean.response> {

    private Context context;
    /**
     * Host callback for toggle taps; it must be non-null before any toggle is tapped.
     */
    private Listener listeners;

    public InstallationAdapter(Context context, Listener listener) {
        super(context);
        this.context = context;
        this.listeners = listener;
    }

    @Override
    public View MyGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // All eight child views are looked up once per inflated row and kept in the holder,
            // which is stored as the row's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_main_installation_item, null);
            viewHolder = new ViewHolder();
            viewHolder.rl_dev_type_gate = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_gate);
            viewHolder.rl_dev_type_water_level = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_water_level);
            viewHolder.rl_dev_type_gate_group = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_gate_group);
            viewHolder.rl_dev_type_motor_pumped_well = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_motor_pumped_well);
            viewHolder.rl_dev_type_pump_station = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_pump_station);
            viewHolder.rl_dev_type_piping_measuring_point = (RelativeLayout) convertView.findViewById(R.id.rl_dev_type_piping_measuring_point);
            viewHolder.tv_installation_dev_name = (TextView) convertView.findViewById(R.id.tv_installation_dev_name);
            viewHolder.tb_installation_status = (ToggleButton) convertView.findViewById(R.id.tb_installation_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InstallationBean.response response = list.get(position);

        // The listener is reset on each bind so the captured position follows the row's current
        // item. It reads the item from the list at tap time rather than using the response bound
        // here.
        viewHolder.tb_installation_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the inverse of the stored state: rela_state "1" sends "0", and any
                // other value, null included, sends "1". The stored state is not changed here, so
                // the toggle matches the new state only after the list is updated and the row is
                // bound again.
                if ("1".equalsIgnoreCase(list.get(position).getRela_state())) {
                    listeners.send(list.get(position).getDev_bh(), "0", position);
                } else {
                    listeners.send(list.get(position).getDev_bh(), "1", position);
                }
            }
        });

        viewHolder.tv_installation_dev_name.setText(response.getDev_name());
        // ToggleButton flips its own checked state when tapped, so this bind resets it to what the
        // data says; only "1" counts as checked.
        if ("1".equalsIgnoreCase(response.getRela_state())) {
            viewHolder.tb_installation_status.setChecked(true);
        } else {
            viewHolder.tb_installation_status.setChecked(false);
        }

        // 按设备类型只显示对应的图标：14 水位，16 闸门组，12 闸门，22 机电井，23 泵站，19 管道测流点
        switch (response.getDev_type()) {
            // Type 14 shows only rl_dev_type_water_level. Each check compares the current
            // visibility with the target first, so setVisibility is called only when a recycled
            // row actually needs to change.
            case "14":
                if (viewHolder.rl_dev_type_gate.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_gate.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_water_level.getVisibility() != View.VISIBLE) {
                    viewHolder.rl_dev_type_water_level.setVisibility(View.VISIBLE);
                }
                if (viewHolder.rl_dev_type_gate_group.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_gate_group.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_motor_pumped_well.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_motor_pumped_well.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_pump_station.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_pump_station.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_piping_measuring_point.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_piping_measuring_point.setVisibility(View.GONE);
                }
                break;
            // Type 16 leaves rl_dev_type_gate_group as the single visible icon. The other five are
            // set to GONE rather than INVISIBLE, so they take no space in the row.
            case "16":
                if (viewHolder.rl_dev_type_gate.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_gate.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_water_level.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_water_level.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_gate_group.getVisibility() != View.VISIBLE) {
                    viewHolder.rl_dev_type_gate_group.setVisibility(View.VISIBLE);
                }
                if (viewHolder.rl_dev_type_motor_pumped_well.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_motor_pumped_well.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_pump_station.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_pump_station.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_piping_measuring_point.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_piping_measuring_point.setVisibility(View.GONE);
                }
                break;
            // Type 12 shows rl_dev_type_gate. For example, a row recycled from a type 14 item
            // arrives with the water level icon visible; this case hides that icon and makes the
            // gate visible.
            case "12":
                if (viewHolder.rl_dev_type_gate.getVisibility() != View.VISIBLE) {
                    viewHolder.rl_dev_type_gate.setVisibility(View.VISIBLE);
                }
                if (viewHolder.rl_dev_type_water_level.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_water_level.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_gate_group.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_gate_group.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_motor_pumped_well.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_motor_pumped_well.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_pump_station.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_pump_station.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_piping_measuring_point.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_piping_measuring_point.setVisibility(View.GONE);
                }
                break;
            // Type 22 shows rl_dev_type_motor_pumped_well and hides the rest, following the same
            // one-visible pattern as the other cases.
            case "22":
                if (viewHolder.rl_dev_type_gate.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_gate.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_water_level.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_water_level.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_gate_group.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_gate_group.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_motor_pumped_well.getVisibility() != View.VISIBLE) {
                    viewHolder.rl_dev_type_motor_pumped_well.setVisibility(View.VISIBLE);
                }
                if (viewHolder.rl_dev_type_pump_station.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_pump_station.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_piping_measuring_point.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_piping_measuring_point.setVisibility(View.GONE);
                }
                break;
            // Type 23 shows rl_dev_type_pump_station. The break after the last check stops control
            // from falling into the type 19 case, which would hide this icon again.
            case "23":
                if (viewHolder.rl_dev_type_gate.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_gate.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_water_level.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_water_level.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_gate_group.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_gate_group.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_motor_pumped_well.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_motor_pumped_well.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_pump_station.getVisibility() != View.VISIBLE) {
                    viewHolder.rl_dev_type_pump_station.setVisibility(View.VISIBLE);
                }
                if (viewHolder.rl_dev_type_piping_measuring_point.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_piping_measuring_point.setVisibility(View.GONE);
                }
                break;
            // Type 19 shows rl_dev_type_piping_measuring_point and is the last listed type; no
            // default branch follows.
            case "19":
                if (viewHolder.rl_dev_type_gate.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_gate.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_water_level.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_water_level.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_gate_group.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_gate_group.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_motor_pumped_well.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_motor_pumped_well.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_pump_station.getVisibility() != View.GONE) {
                    viewHolder.rl_dev_type_pump_station.setVisibility(View.GONE);
                }
                if (viewHolder.rl_dev_type_piping_measuring_point.getVisibility() != View.VISIBLE) {
                    viewHolder.rl_dev_type_piping_measuring_point.setVisibility(View.VISIBLE);
                }
                break;
        }

        return convertView;
    }

    /**
     * Listener对象
     */
    public interface Listener {
        /**
         * Receives the device number, the requested new relation state as "0" or "1", and the
         * adapter position of the tapped row.
         */
        void send(String dev_bh, String rela_state, int position);
    }

    /**
     * Caches the row's toggle, name text and six icon containers; for a listed dev type, a bind
     * leaves only one of the six visible.
     */
    class ViewHolder {
        ToggleButton tb_installation_status;
        TextView tv_installation_dev_name;

        private RelativeLayout rl_dev_type_gate;
        private RelativeLayout rl_dev_type_water_level;
        private RelativeLayout rl_dev_type_gate_group;
        private RelativeLayout rl_dev_type_motor_pumped_well;
        private RelativeLayout rl_dev_type_pump_station;
        private RelativeLayout rl_dev_type_piping_measuring_point;
    }
}
