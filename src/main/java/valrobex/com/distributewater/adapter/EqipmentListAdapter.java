/*
 * Binds a list of EquipmentListBean.Equ beans to rows built from one shared layout,
 * item_equipment_list, which holds a container for each of nine device kinds. getView inflates
 * that layout once per new view, caches every child view in a ViewHolder stored in the view's tag,
 * then hands the row to a handler picked from the bean's dev_type string. Each handler hides the
 * other eight containers, shows its own, fills texts and on-line icons (with fixed fallbacks for
 * some empty values), and attaches click listeners. Most listeners start an activity for the
 * device with its dev_bh in the intent. Gate group and measuring point rows instead copy their
 * child beans into new Equ objects, bind them through a nested instance of this same adapter, and
 * toggle that nested list on click.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.activity.GateDetailActivity;
import valrobex.com.distributewater.activity.PipingFlowSensorDetailActivity;
import valrobex.com.distributewater.activity.PipingValveDetailActivity;
import valrobex.com.distributewater.activity.PumpingStationDetailActivity;
import valrobex.com.distributewater.activity.WaterMeasSectionRecordActivity;
import valrobex.com.distributewater.activity.WaterSourceWellActivity;
import valrobex.com.distributewater.bean.EquipmentListBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.ListViewUtility;
import valrobex.com.distributewater.zf.MyCamsActivity;

public class EqipmentListAdapter extends BaseAdapter {
    /**
     * The beans to display, held by reference, so getCount and getView see whatever the list holds
     * at the moment they are called. Passing null makes getCount throw NullPointerException on
     * first use. Nested adapters get their own freshly built lists, never this one.
     */
    private List<EquipmentListBean.Equ> mlist;
    /**
     * Used to inflate rows, to build every Intent and Toast, and to start activities. The same
     * context is handed to each nested adapter, so child rows launch their detail screens through
     * it as well.
     */
    private Context context;

    /**
     * Stores both arguments as given, with no null checks; nothing is inflated or bound until the
     * hosting list asks for views.
     */
    public EqipmentListAdapter(Context context, List<EquipmentListBean.Equ> mlist) {
        this.context = context;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        // The row count equals the list size. An empty list gives zero rows, so getView is not
        // called at all.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the bean at that position;
        // code that needs the bean has to read it from the list by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    /**
     * Only "12", "14" and "16" get their own type numbers (0, 1, 2). Every other code returns
     * IGNORE_ITEM_VIEW_TYPE, so the list does not keep those rows' views for reuse. A null dev_type
     * throws NullPointerException here, because Java's switch on a String
     * dereferences it.
     */
    @Override
    public int getItemViewType(int position) {
        switch (mlist.get(position).getDev_type()) {
            case "12":
                return 0;
            case "14":
                return 1;
            case "16":
                return 2;
            default:
                return IGNORE_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        // dev_type is read once here and drives the dispatch switch at the end of the method; like
        // getItemViewType, that switch cannot take a null code.
        final String dev_type = mlist.get(position).getDev_type();
        ViewHolder holder = null;
        // A new view is built only when CheckUtil.IsEmpty reports the passed view as empty.
        // Otherwise the recycled view and its cached holder are reused as they are, so the handler
        // chosen below has to overwrite whatever visibility, text and listeners the previous row
        // left on it.
        if (CheckUtil.IsEmpty(view)) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the view is not attached to the list here; the list
            // adds it itself after getView returns.
            view = LayoutInflater.from(context).inflate(R.layout.item_equipment_list, null);
            // Every lookup runs once per inflated view whatever this row's type is, because a
            // recycled view may later be bound to any of the nine device kinds and each handler
            // expects all holder fields to be set.
            holder.ll_equipment_list_item_gate = (LinearLayout) view.findViewById(R.id.ll_equipment_list_item_gate);
            holder.tv_name_equipment_list_gate = (TextView) view.findViewById(R.id.tv_name_equipment_list_gate);
            holder.img_equipment_gate_on_line_state_unknow = (ImageView) view.findViewById(R.id.img_equipment_gate_on_line_state_unknow);
            holder.img_equipment_gate_on_line_state_online = (ImageView) view.findViewById(R.id.img_equipment_gate_on_line_state_online);
            holder.img_equipment_gate_on_line_state_offline = (ImageView) view.findViewById(R.id.img_equipment_gate_on_line_state_offline);
            holder.img_equipment_gate_on_line_state_error = (ImageView) view.findViewById(R.id.img_equipment_gate_on_line_state_error);
            holder.tv_equipment_gate_plan_state = (TextView) view.findViewById(R.id.tv_equipment_gate_plan_state);
            holder.tv_equipment_gate_plan_high = (TextView) view.findViewById(R.id.tv_equipment_gate_plan_high);
            holder.tv_equipment_gate_plan_degree = (TextView) view.findViewById(R.id.tv_equipment_gate_plan_degree);
            holder.tv_equipment_gate_liuliang = (TextView) view.findViewById(R.id.tv_equipment_gate_liuliang);

            // The section fields; sectionDataHandler later fills the water level TextView from
            // open_hight and the voltage TextView from open_degree.
            holder.ll_equipment_list_item_section = (LinearLayout) view.findViewById(R.id.ll_equipment_list_item_section);
            holder.tv_name_equipment_list_section = (TextView) view.findViewById(R.id.tv_name_equipment_list_section);
            holder.img_equipment_section_on_line_state_unknow = (ImageView) view.findViewById(R.id.img_equipment_section_on_line_state_unknow);
            holder.img_equipment_section_on_line_state_online = (ImageView) view.findViewById(R.id.img_equipment_section_on_line_state_online);
            holder.img_equipment_section_on_line_state_offline = (ImageView) view.findViewById(R.id.img_equipment_section_on_line_state_offline);
            holder.img_equipment_section_on_line_state_error = (ImageView) view.findViewById(R.id.img_equipment_section_on_line_state_error);
            holder.tv_equipment_section_plan_state = (TextView) view.findViewById(R.id.tv_equipment_section_plan_state);
            holder.tv_equipment_section_water_level = (TextView) view.findViewById(R.id.tv_equipment_section_water_level);
            holder.tv_equipment_section_water_level_voltage = (TextView) view.findViewById(R.id.tv_equipment_section_water_level_voltage);
            holder.tv_equipment_section_liuliang = (TextView) view.findViewById(R.id.tv_equipment_section_liuliang);
            // The gate group container carries its own name, plan text, camera area and a nested
            // ListView, so one row can contain further rows drawn by another instance of this
            // adapter.
            holder.ll_equipment_list_item_gate_group = (LinearLayout) view.findViewById(R.id.ll_equipment_list_item_gate_group);
            holder.tv_name_equipment_list_gate_group = (TextView) view.findViewById(R.id.tv_name_equipment_list_gate_group);
            holder.tv_equipment_gate_group_plan_state = (TextView) view.findViewById(R.id.tv_equipment_gate_group_plan_state);
            // The camera summary text and the clickable layout around it are two views: the text
            // receives work_pump_num, and the layout receives the listener that opens
            // MyCamsActivity.
            holder.tv_equipment_cam_group_plan_state = (TextView) view.findViewById(R.id.tv_equipment_cam_group_plan_state);
            holder.lv_gate_group = (ListView) view.findViewById(R.id.lv_gate_group);
            holder.ll_equipment_cam_group_plant_state = (LinearLayout) view.findViewById(R.id.ll_equipment_cam_group_plant_state);
            //机井
            holder.ll_equipment_list_item_motor_pumped_well = (LinearLayout) view.findViewById(R.id.ll_equipment_list_item_motor_pumped_well);
            // The well has three work-state TextViews; motorPumpedWellDataHandler keeps exactly
            // one of them visible, picked by work_state 1, 2 or any other value.
            holder.tv_name_equipment_list_motor_pumped_well = (TextView) view.findViewById(R.id.tv_name_equipment_list_motor_pumped_well);
            holder.img_equipment_motor_pumped_well_on_line_state_unknow = (ImageView) view.findViewById(R.id.img_equipment_motor_pumped_well_on_line_state_unknow);
            holder.img_equipment_motor_pumped_well_on_line_state_online = (ImageView) view.findViewById(R.id.img_equipment_motor_pumped_well_on_line_state_online);
            holder.img_equipment_motor_pumped_well_on_line_state_offline = (ImageView) view.findViewById(R.id.img_equipment_motor_pumped_well_on_line_state_offline);
            holder.img_equipment_motor_pumped_well_on_line_state_error = (ImageView) view.findViewById(R.id.img_equipment_motor_pumped_well_on_line_state_error);
            holder.tv_equipment_motor_pumped_well_plan_state = (TextView) view.findViewById(R.id.tv_equipment_motor_pumped_well_plan_state);
            holder.tv_equipment_motor_pumped_well_work_state_on_working = (TextView) view.findViewById(R.id.tv_equipment_motor_pumped_well_work_state_on_working);
            holder.tv_equipment_motor_pumped_well_work_state_working = (TextView) view.findViewById(R.id.tv_equipment_motor_pumped_well_work_state_working);
            holder.tv_equipment_motor_pumped_well_work_state_fengting = (TextView) view.findViewById(R.id.tv_equipment_motor_pumped_well_work_state_fengting);
            holder.tv_equipment_motor_pumped_well_work_water_level = (TextView) view.findViewById(R.id.tv_equipment_motor_pumped_well_work_water_level);
            holder.tv_equipment_motor_pumped_well_liuliang = (TextView) view.findViewById(R.id.tv_equipment_motor_pumped_well_liuliang);
            //泵站
            holder.ll_equipment_list_item_pumping_station = (LinearLayout) view.findViewById(R.id.ll_equipment_list_item_pumping_station);
            // The pumping station has two work-state TextViews, switched only on whether
            // work_state equals 1.
            holder.tv_name_equipment_list_pumping_station = (TextView) view.findViewById(R.id.tv_name_equipment_list_pumping_station);
            holder.img_equipment_pumping_station_on_line_state_unknow = (ImageView) view.findViewById(R.id.img_equipment_pumping_station_on_line_state_unknow);
            holder.img_equipment_pumping_station_on_line_state_online = (ImageView) view.findViewById(R.id.img_equipment_pumping_station_on_line_state_online);
            holder.img_equipment_pumping_station_on_line_state_offline = (ImageView) view.findViewById(R.id.img_equipment_pumping_station_on_line_state_offline);
            holder.img_equipment_pumping_station_on_line_state_error = (ImageView) view.findViewById(R.id.img_equipment_pumping_station_on_line_state_error);
            holder.tv_equipment_pumping_station_plan_state = (TextView) view.findViewById(R.id.tv_equipment_pumping_station_plan_state);
            holder.tv_equipment_pumping_station_work_state_working = (TextView) view.findViewById(R.id.tv_equipment_pumping_station_work_state_working);
            holder.tv_equipment_pumping_station_work_state_no_working = (TextView) view.findViewById(R.id.tv_equipment_pumping_station_work_state_no_working);
            holder.tv_equipment_pumping_station_pump_work_num = (TextView) view.findViewById(R.id.tv_equipment_pumping_station_pump_work_num);
            holder.tv_equipment_pumping_station_liuliang = (TextView) view.findViewById(R.id.tv_equipment_pumping_station_liuliang);
            //管道量测点
            holder.ll_equipment_list_item_piping_measuring_point = (LinearLayout) view.findViewById(R.id.ll_equipment_list_item_piping_measuring_point);
            // The measuring point has no on-line icons, only a name, a plan text and a nested list
            // of child devices.
            holder.tv_name_equipment_list_piping_measuring_point_name = (TextView) view.findViewById(R.id.tv_name_equipment_list_piping_measuring_point_name);
            holder.tv_equipment_piping_measuring_point_plan_state = (TextView) view.findViewById(R.id.tv_equipment_piping_measuring_point_plan_state);
            holder.lv_piping_point_list_view = (ListView) view.findViewById(R.id.lv_piping_point_list_view);
            //管道阀门
            holder.ll_equipment_list_item_piping_valve = (LinearLayout) view.findViewById(R.id.ll_equipment_list_item_piping_valve);
            // For the valve, open_degree goes to the open-degree text and open_hight to the
            // voltage text when the row is bound.
            holder.tv_name_equipment_list_piping_valve = (TextView) view.findViewById(R.id.tv_name_equipment_list_piping_valve);
            holder.img_equipment_piping_valve_on_line_state_unknow = (ImageView) view.findViewById(R.id.img_equipment_piping_valve_on_line_state_unknow);
            holder.img_equipment_piping_valve_on_line_state_online = (ImageView) view.findViewById(R.id.img_equipment_piping_valve_on_line_state_online);
            holder.img_equipment_piping_valve_on_line_state_offline = (ImageView) view.findViewById(R.id.img_equipment_piping_valve_on_line_state_offline);
            holder.img_equipment_piping_valve_on_line_state_error = (ImageView) view.findViewById(R.id.img_equipment_piping_valve_on_line_state_error);
            holder.tv_equipment_piping_valve_plan_state = (TextView) view.findViewById(R.id.tv_equipment_piping_valve_plan_state);
            holder.tv_equipment_piping_valve_open_degree = (TextView) view.findViewById(R.id.tv_equipment_piping_valve_open_degree);
            holder.tv_equipment_piping_valve_voltage = (TextView) view.findViewById(R.id.tv_equipment_piping_valve_voltage);
            //管道流量计
            holder.ll_equipment_list_item_piping_flow_sensor = (LinearLayout) view.findViewById(R.id.ll_equipment_list_item_piping_flow_sensor);
            // For the flow sensor, open_hight feeds the voltage text and instantaneous_flow the
            // flow text.
            holder.tv_name_equipment_list_piping_flow_sensor = (TextView) view.findViewById(R.id.tv_name_equipment_list_piping_flow_sensor);
            holder.img_equipment_piping_flow_sensor_on_line_state_unknow = (ImageView) view.findViewById(R.id.img_equipment_piping_flow_sensor_on_line_state_unknow);
            holder.img_equipment_piping_flow_sensor_on_line_state_online = (ImageView) view.findViewById(R.id.img_equipment_piping_flow_sensor_on_line_state_online);
            holder.img_equipment_piping_flow_sensor_on_line_state_offline = (ImageView) view.findViewById(R.id.img_equipment_piping_flow_sensor_on_line_state_offline);
            holder.img_equipment_piping_flow_sensor_on_line_state_error = (ImageView) view.findViewById(R.id.img_equipment_piping_flow_sensor_on_line_state_error);
            holder.tv_equipment_piping_flow_sensor_plan_state = (TextView) view.findViewById(R.id.tv_equipment_piping_flow_sensor_plan_state);
            holder.tv_equipment_piping_flow_sensor_voltage = (TextView) view.findViewById(R.id.tv_equipment_piping_flow_sensor_voltage);
            holder.tv_equipment_piping_flow_sensor_liu_liang = (TextView) view.findViewById(R.id.tv_equipment_piping_flow_sensor_liu_liang);
            //管道压力传感器
            holder.ll_equipment_list_item_piping_pre = (LinearLayout) view.findViewById(R.id.ll_equipment_list_item_piping_pre);
            // For the pressure sensor, the single value TextView is filled from open_degree.
            holder.tv_name_equipment_list_piping_pre = (TextView) view.findViewById(R.id.tv_name_equipment_list_piping_pre);
            holder.img_equipment_piping_pre_on_line_state_unknow = (ImageView) view.findViewById(R.id.img_equipment_piping_pre_on_line_state_unknow);
            holder.img_equipment_piping_pre_on_line_state_online = (ImageView) view.findViewById(R.id.img_equipment_piping_pre_on_line_state_online);
            holder.img_equipment_piping_pre_on_line_state_offline = (ImageView) view.findViewById(R.id.img_equipment_piping_pre_on_line_state_offline);
            holder.img_equipment_piping_pre_on_line_state_error = (ImageView) view.findViewById(R.id.img_equipment_piping_pre_on_line_state_error);
            holder.tv_equipment_piping_pre_plan_state = (TextView) view.findViewById(R.id.tv_equipment_piping_pre_plan_state);
            holder.tv_equipment_piping_pre_value = (TextView) view.findViewById(R.id.tv_equipment_piping_pre_value);
            // Storing the holder on the view lets the else branch fetch it on reuse, skipping the
            // long run of findViewById calls above.
            view.setTag(holder);
        } else {
            // The cast relies on every view passed back here having been created by this method; a
            // view carrying any other tag would throw ClassCastException.
            holder = (ViewHolder) view.getTag();
        }
        // Codes route as 12 to gateDataHandler, 14 to sectionDataHandler, 16 to
        // gateGroupDataHandler, 22 to motorPumpedWellDataHandler, 23 to pumpingStationDataHandler,
        // 19 to pipingStationDataHandler, 20 to pipingValveDataHandler, 25 to
        // pipingFlowSensorDataHandler and 26 to pipingPreDataHandler. Any other code matches no
        // case and runs no handler, so the view comes back with the visibility, texts and
        // listeners it already had.
        switch (dev_type) {
            case "12":
                gateDataHandler(holder, mlist.get(position));
                break;
            case "14":
                sectionDataHandler(holder, mlist.get(position));
                break;
            case "16":
                gateGroupDataHandler(holder, mlist.get(position));
                break;
            case "22":
                motorPumpedWellDataHandler(holder, mlist.get(position));
                break;
            case "23":
                pumpingStationDataHandler(holder, mlist.get(position));
                break;
            case "19":
                pipingStationDataHandler(holder, mlist.get(position));
                break;
            case "20":
                pipingValveDataHandler(holder, mlist.get(position));
                break;
            case "25":
                pipingFlowSensorDataHandler(holder, mlist.get(position));
                break;
            case "26":
                pipingPreDataHandler(holder, mlist.get(position));
                break;
        }
        // The same view object is returned whether it was freshly inflated or recycled; only its
        // contents differ.
        return view;
    }

    //闸门数据处理
    void gateDataHandler(ViewHolder holder, final EquipmentListBean.Equ equ) {
        // A recycled view may still show another kind's container, so all eight other containers
        // are hidden before the gate container is shown. The != checks only skip setVisibility
        // calls when the view is already in the wanted state; the outcome is the same without
        // them.
        if (holder.ll_equipment_list_item_section.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_section.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate_group.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate_group.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_pumping_station.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_pumping_station.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_motor_pumped_well.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_motor_pumped_well.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_measuring_point.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_measuring_point.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_valve.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_valve.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_flow_sensor.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_flow_sensor.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_pre.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_pre.setVisibility(View.GONE);
        }
        // Shown after the others are hidden, so at the end of this method the gate container is
        // the only visible top-level container in the row.
        if (holder.ll_equipment_list_item_gate.getVisibility() != View.VISIBLE) {
            holder.ll_equipment_list_item_gate.setVisibility(View.VISIBLE);
        }
        // An empty or missing name is replaced by the fixed label 未知设备 (unknown device), so this
        // text is overwritten on every bind and cannot carry over from a recycled row.
        if (!CheckUtil.IsEmpty(equ.getDev_name())) {
            holder.tv_name_equipment_list_gate.setText(equ.getDev_name());
        } else {
            holder.tv_name_equipment_list_gate.setText("未知设备");
        }
        // The default label comes first in the source, but Java still matches cases 1, 2 and 3
        // before falling to default; any other value, such as 0 or 4, shows only the unknown icon.
        // Example: on_line_state 3 hides the unknown, offline and online icons and shows the error
        // icon. Every branch sets one icon visible and three gone, so exactly one of the four is
        // showing.
        switch (equ.getOn_line_state()) {
            default:
                if (holder.img_equipment_gate_on_line_state_unknow.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_gate_on_line_state_unknow.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_gate_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_gate_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_gate_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (holder.img_equipment_gate_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_gate_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_gate_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_gate_on_line_state_online.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_gate_on_line_state_online.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (holder.img_equipment_gate_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_gate_on_line_state_offline.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_gate_on_line_state_offline.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_gate_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_gate_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (holder.img_equipment_gate_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_gate_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_gate_on_line_state_error.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_gate_on_line_state_error.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_gate_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_gate_on_line_state_online.setVisibility(View.GONE);
                }
                break;
        }
        // Each of the four fields shows the bean's string or a fixed fallback: 暂无计划 (no plan yet),
        // 0.00 m, 0 % and 0.00 m³/h. Non-empty bean values are displayed exactly as given; no unit
        // text is appended here.
        if (!CheckUtil.IsEmpty(equ.getPlan_state())) {
            holder.tv_equipment_gate_plan_state.setText(equ.getPlan_state());
        } else {
            holder.tv_equipment_gate_plan_state.setText("暂无计划");
        }
        if (!CheckUtil.IsEmpty(equ.getOpen_hight())) {
            holder.tv_equipment_gate_plan_high.setText(equ.getOpen_hight());
        } else {
            holder.tv_equipment_gate_plan_high.setText("0.00 m");
        }
        if (!CheckUtil.IsEmpty(equ.getOpen_degree())) {
            holder.tv_equipment_gate_plan_degree.setText(equ.getOpen_degree());
        } else {
            holder.tv_equipment_gate_plan_degree.setText("0 %");
        }
        if (!CheckUtil.IsEmpty(equ.getInstantaneous_flow())) {
            holder.tv_equipment_gate_liuliang.setText(equ.getInstantaneous_flow());
        } else {
            holder.tv_equipment_gate_liuliang.setText("0.00 m³/h");
        }
        // A new listener replaces the previous one on every bind, so the closure always holds the
        // bean currently shown in this row. GateDetailActivity receives dev_bh and dev_bh_f; for a
        // gate drawn inside a group's nested list, dev_bh_f is the group's dev_bh set by
        // gateGroupDataHandler.
        holder.ll_equipment_list_item_gate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转闸门详情页面
                Intent intent = new Intent(context, GateDetailActivity.class);
                intent.putExtra("dev_bh", equ.getDev_bh());
                intent.putExtra("dev_bh_f", equ.getDev_bh_f());
                context.startActivity(intent);
            }
        });
    }

    //断面
    void sectionDataHandler(ViewHolder holder, final EquipmentListBean.Equ equ) {
        // Same hide-then-show sequence as gateDataHandler, with the section container as the one
        // left visible.
        if (holder.ll_equipment_list_item_gate.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate_group.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate_group.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_pumping_station.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_pumping_station.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_motor_pumped_well.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_motor_pumped_well.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_measuring_point.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_measuring_point.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_valve.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_valve.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_flow_sensor.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_flow_sensor.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_pre.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_pre.setVisibility(View.GONE);
        }

        if (holder.ll_equipment_list_item_section.getVisibility() != View.VISIBLE) {
            holder.ll_equipment_list_item_section.setVisibility(View.VISIBLE);
        }
        // Same name fallback as the gate row: 未知设备 when the bean has no name.
        if (!CheckUtil.IsEmpty(equ.getDev_name())) {
            holder.tv_name_equipment_list_section.setText(equ.getDev_name());
        } else {
            holder.tv_name_equipment_list_section.setText("未知设备");
        }
        // Same four-icon choice as for gates: 1 shows the online icon, 2 offline, 3 error, and any
        // other value the unknown icon, each branch leaving exactly one visible.
        switch (equ.getOn_line_state()) {
            default:
                if (holder.img_equipment_section_on_line_state_unknow.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_section_on_line_state_unknow.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_section_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_section_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_section_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (holder.img_equipment_section_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_section_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_section_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_section_on_line_state_online.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_section_on_line_state_online.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (holder.img_equipment_section_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_section_on_line_state_offline.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_section_on_line_state_offline.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_section_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_section_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (holder.img_equipment_section_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_section_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_section_on_line_state_error.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_section_on_line_state_error.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_section_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_section_on_line_state_online.setVisibility(View.GONE);
                }
                break;
        }
        // The fallback plan text for a section is 水位正常 (water level normal), unlike the gate row's
        // no-plan text.
        if (!CheckUtil.IsEmpty(equ.getPlan_state())) {
            holder.tv_equipment_section_plan_state.setText(equ.getPlan_state());
        } else {
            holder.tv_equipment_section_plan_state.setText("水位正常");
        }
        // This row reads the shared bean fields under other meanings: open_degree fills the
        // voltage TextView with fallback 0.0 V, and open_hight below fills the water level
        // TextView with fallback 0.00 m.
        if (!CheckUtil.IsEmpty(equ.getOpen_degree())) {
            holder.tv_equipment_section_water_level_voltage.setText(equ.getOpen_degree());
        } else {
            holder.tv_equipment_section_water_level_voltage.setText("0.0 V");
        }
        if (!CheckUtil.IsEmpty(equ.getOpen_hight())) {
            holder.tv_equipment_section_water_level.setText(equ.getOpen_hight());
        } else {
            holder.tv_equipment_section_water_level.setText("0.00 m");
        }
        // The flow fallback here is per second, 0.00 m³/s, while the gate row's fallback is per
        // hour.
        if (!CheckUtil.IsEmpty(equ.getInstantaneous_flow())) {
            holder.tv_equipment_section_liuliang.setText(equ.getInstantaneous_flow());
        } else {
            holder.tv_equipment_section_liuliang.setText("0.00 m³/s");
        }
        // Only dev_bh is passed on; WaterMeasSectionRecordActivity receives no dev_bh_f from this
        // row.
        holder.ll_equipment_list_item_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WaterMeasSectionRecordActivity.class);
                intent.putExtra("dev_bh", equ.getDev_bh());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the nested adapter most recently created by gateGroupDataHandler or
     * pipingStationDataHandler. Every such bind replaces it, so it refers only to the last one
     * built, while each nested ListView keeps its own adapter reference through setAdapter.
     */
    private EqipmentListAdapter adapter;

    //闸门组
    void gateGroupDataHandler(final ViewHolder viewHolder, final EquipmentListBean.Equ equ) {
        // Same hide-then-show sequence, leaving only the gate group container visible; the group's
        // own nested list is handled further down.
        if (viewHolder.ll_equipment_list_item_section.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_section.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_gate.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_gate.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_motor_pumped_well.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_motor_pumped_well.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_pumping_station.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_pumping_station.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_piping_measuring_point.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_piping_measuring_point.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_piping_valve.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_piping_valve.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_piping_flow_sensor.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_piping_flow_sensor.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_piping_pre.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_piping_pre.setVisibility(View.GONE);
        }

        if (viewHolder.ll_equipment_list_item_gate_group.getVisibility() != View.VISIBLE) {
            viewHolder.ll_equipment_list_item_gate_group.setVisibility(View.VISIBLE);
        }
        // Name falls back to 未知设备 like the other gate-family rows.
        if (!CheckUtil.IsEmpty(equ.getDev_name())) {
            viewHolder.tv_name_equipment_list_gate_group.setText(equ.getDev_name());
        } else {
            viewHolder.tv_name_equipment_list_gate_group.setText("未知设备");
        }
        //闸门组计划
        List<EquipmentListBean.GateGroupSon> gateGroupSons = equ.getGateGroupSons();
        // The plan text is written only when plan_state is non-empty; otherwise the TextView keeps
        // its current text, which the toggle listener below may have set to 隐藏闸门信息 (hide gate
        // info).
        if (!CheckUtil.IsEmpty(equ.getPlan_state())) {
            viewHolder.tv_equipment_gate_group_plan_state.setText(equ.getPlan_state());
        }
        //闸门组摄像头
        if (!CheckUtil.IsEmpty(equ.getWork_pump_num())) {
            // The camera summary text comes from work_pump_num; when that is empty it reads
            // 没有关联的摄像头设备 (no linked camera devices).
            viewHolder.tv_equipment_cam_group_plan_state.setText(equ.getWork_pump_num());
        } else {
            viewHolder.tv_equipment_cam_group_plan_state.setText("没有关联的摄像头设备");
        }
        //处理闸门组数据
        if (gateGroupSons != null && gateGroupSons.size() > 0) {

            // Reached only when the group has at least one child. With a null or empty child list,
            // the else branch below clears the nested adapter and the click listener.
            List<EquipmentListBean.Equ> equs = new ArrayList<EquipmentListBean.Equ>();
            // equ1 is reassigned on each pass; since every pass creates a new Equ, the list ends
            // up holding distinct objects, one per child.
            EquipmentListBean.Equ equ1 = null;
            // Each GateGroupSon is copied field by field into a new Equ so this same adapter can
            // draw it. The child's own dev_type then picks its handler in the nested getView; for
            // example a child with type 12 is drawn by gateDataHandler. Fields not copied here,
            // such as work_state, work_pump_num and cams, are left as a new Equ has them.
            for (EquipmentListBean.GateGroupSon gateGroupSon : gateGroupSons) {
                equ1 = new EquipmentListBean.Equ();
                // The group's dev_bh becomes every child's dev_bh_f. Example: a group with dev_bh
                // G and children A and B gives two gate rows whose clicks start GateDetailActivity
                // with dev_bh A or B and dev_bh_f G.
                equ1.setDev_bh_f(equ.getDev_bh());
                equ1.setDev_bh(gateGroupSon.getDev_bh());
                equ1.setDev_name(gateGroupSon.getDev_name());
                equ1.setDev_type(gateGroupSon.getDev_type());
                equ1.setInstantaneous_flow(gateGroupSon.getInstantaneous_flow());
                equ1.setOn_line_state(gateGroupSon.getOn_line_state());
                equ1.setOpen_degree(gateGroupSon.getOpen_degree());
                equ1.setOpen_hight(gateGroupSon.getOpen_hight());
                equ1.setPlan_state(gateGroupSon.getPlan_state());
                equs.add(equ1);
            }
            // A new nested adapter and a new child list are built on every bind, including when a
            // recycled view is bound again to the same group.
            adapter = new EqipmentListAdapter(context, equs);
            viewHolder.lv_gate_group.setAdapter(adapter);
            // Called after setAdapter, so it works on the child list that was just attached rather
            // than on the one from an earlier bind.
            ListViewUtility.setListViewHeightBasedOnChildren(viewHolder.lv_gate_group);
            // Clicking anywhere on the group container toggles its nested list instead of opening
            // a detail screen.
            viewHolder.ll_equipment_list_item_gate_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // First click on a collapsed list: GONE becomes VISIBLE and the header reads
                    // 隐藏闸门信息. Next click: VISIBLE becomes GONE and the header gets plan_state
                    // back. A list in INVISIBLE state matches neither branch, so the click then
                    // does nothing.
                    if(viewHolder.lv_gate_group.getVisibility() == View.GONE){
                        viewHolder.lv_gate_group.setVisibility(View.VISIBLE);
                        viewHolder.tv_equipment_gate_group_plan_state.setText("隐藏闸门信息");
                    }else if(viewHolder.lv_gate_group.getVisibility() == View.VISIBLE){
                        viewHolder.lv_gate_group.setVisibility(View.GONE);
                        viewHolder.tv_equipment_gate_group_plan_state.setText(equ.getPlan_state());
                    }
                }
            });
        } else {
            viewHolder.lv_gate_group.setAdapter(null);
            viewHolder.ll_equipment_list_item_gate_group.setOnClickListener(null);
        }
        // The camera listener is attached only when the bean has at least one camera. With none,
        // any camera listener bound for an earlier group is cleared.
        final List<EquipmentListBean.MyCam> mycams = equ.getCams();
        if(mycams != null && mycams.size()>0){
            viewHolder.ll_equipment_cam_group_plant_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads getCams at click time instead of using mycams, so if the bean's
                    // camera list is empty by then the Toast 该配水点下没有摄像头设备！ (no camera devices
                    // under this distribution point) appears instead of the activity opening.
                    if (!CheckUtil.IsEmpty(equ.getCams())){
                        Intent intent = new Intent(context, MyCamsActivity.class);
                        intent.putExtra("dev_bh", equ.getDev_bh());
                        intent.putExtra("dev_name", equ.getDev_name());
                        intent.putExtra("dev_bh_f", equ.getDev_bh_f());
                        Bundle bundle = new Bundle();
                        // The camera list travels in a Bundle under the key mycamslist; the cast
                        // needs the list object to implement Serializable, or the click throws
                        // ClassCastException.
                        bundle.putSerializable("mycamslist",(Serializable) equ.getCams());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else {
                        Toast.makeText(context,"该配水点下没有摄像头设备！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            viewHolder.ll_equipment_cam_group_plant_state.setOnClickListener(null);
            // The order matters: setOnClickListener marks a view clickable even when given null,
            // so setClickable(false) has to come after it to leave the camera layout
            // non-clickable.
            viewHolder.ll_equipment_cam_group_plant_state.setClickable(false);
        }
    }
    //机井
    private void motorPumpedWellDataHandler(ViewHolder holder, final EquipmentListBean.Equ equ) {
        // Same hide-then-show sequence, leaving only the well container visible.
        if (holder.ll_equipment_list_item_section.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_section.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate_group.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate_group.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_pumping_station.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_pumping_station.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_measuring_point.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_measuring_point.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_valve.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_valve.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_flow_sensor.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_flow_sensor.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_pre.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_pre.setVisibility(View.GONE);
        }

        if (holder.ll_equipment_list_item_motor_pumped_well.getVisibility() != View.VISIBLE) {
            holder.ll_equipment_list_item_motor_pumped_well.setVisibility(View.VISIBLE);
        }
        // Name and plan text are written only when non-empty and have no fallback string, so
        // otherwise the TextViews keep whatever text they held before.
        if (!CheckUtil.IsEmpty(equ.getDev_name()))
            holder.tv_name_equipment_list_motor_pumped_well.setText(equ.getDev_name());
        if (!CheckUtil.IsEmpty(equ.getPlan_state()))
            holder.tv_equipment_motor_pumped_well_plan_state.setText(equ.getPlan_state());
        // work_state picks one of three TextViews: 1 shows the working view with 供水 (water
        // supply), 2 shows the fengting view with 封停, and any other value, 0 included, shows the
        // on_working view with 停机 (shut down). Each branch hides the other two, so exactly one is
        // visible afterwards.
        if (equ.getWork_state() == 1) {
            if (holder.tv_equipment_motor_pumped_well_work_state_working.getVisibility() != View.VISIBLE) {
                holder.tv_equipment_motor_pumped_well_work_state_working.setVisibility(View.VISIBLE);
            }
            if (holder.tv_equipment_motor_pumped_well_work_state_on_working.getVisibility() != View.GONE) {
                holder.tv_equipment_motor_pumped_well_work_state_on_working.setVisibility(View.GONE);
            }
            if (holder.tv_equipment_motor_pumped_well_work_state_fengting.getVisibility() != View.GONE) {
                holder.tv_equipment_motor_pumped_well_work_state_fengting.setVisibility(View.GONE);
            }
            holder.tv_equipment_motor_pumped_well_work_state_working.setText("供水");
        } else if (equ.getWork_state() == 2) {
            if (holder.tv_equipment_motor_pumped_well_work_state_fengting.getVisibility() != View.VISIBLE) {
                holder.tv_equipment_motor_pumped_well_work_state_fengting.setVisibility(View.VISIBLE);
            }
            if (holder.tv_equipment_motor_pumped_well_work_state_working.getVisibility() != View.GONE) {
                holder.tv_equipment_motor_pumped_well_work_state_working.setVisibility(View.GONE);
            }
            if (holder.tv_equipment_motor_pumped_well_work_state_on_working.getVisibility() != View.GONE) {
                holder.tv_equipment_motor_pumped_well_work_state_on_working.setVisibility(View.GONE);
            }
            holder.tv_equipment_motor_pumped_well_work_state_fengting.setText("封停");
        } else {
            if (holder.tv_equipment_motor_pumped_well_work_state_working.getVisibility() != View.GONE) {
                holder.tv_equipment_motor_pumped_well_work_state_working.setVisibility(View.GONE);
            }
            if (holder.tv_equipment_motor_pumped_well_work_state_fengting.getVisibility() != View.GONE) {
                holder.tv_equipment_motor_pumped_well_work_state_fengting.setVisibility(View.GONE);
            }
            if (holder.tv_equipment_motor_pumped_well_work_state_on_working.getVisibility() != View.VISIBLE) {
                holder.tv_equipment_motor_pumped_well_work_state_on_working.setVisibility(View.VISIBLE);
            }
            holder.tv_equipment_motor_pumped_well_work_state_on_working.setText("停机");
        }
        // Water level comes from open_hight and the flow text from open_degree, set with no empty
        // check; a null passed to TextView.setText displays as empty text.
        holder.tv_equipment_motor_pumped_well_work_water_level.setText(equ.getOpen_hight());
        holder.tv_equipment_motor_pumped_well_liuliang.setText(equ.getOpen_degree());
        // The on-line icons follow the same 1 online, 2 offline, 3 error, otherwise unknown rule
        // as the other rows.
        switch (equ.getOn_line_state()) {
            default:
                if (holder.img_equipment_motor_pumped_well_on_line_state_unknow.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_unknow.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (holder.img_equipment_motor_pumped_well_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_online.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_online.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (holder.img_equipment_motor_pumped_well_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_offline.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_offline.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (holder.img_equipment_motor_pumped_well_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_error.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_error.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_motor_pumped_well_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_motor_pumped_well_on_line_state_online.setVisibility(View.GONE);
                }
                break;
        }
        // Opens WaterSourceWellActivity with dev_bh only; no parent number is passed for wells.
        holder.ll_equipment_list_item_motor_pumped_well.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WaterSourceWellActivity.class);
                intent.putExtra("dev_bh", equ.getDev_bh());
                context.startActivity(intent);
            }
        });
    }

    //泵站
    private void pumpingStationDataHandler(ViewHolder holder, final EquipmentListBean.Equ equ) {
        // Same hide-then-show sequence, leaving only the pumping station container visible.
        if (holder.ll_equipment_list_item_section.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_section.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate_group.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate_group.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_motor_pumped_well.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_motor_pumped_well.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_measuring_point.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_measuring_point.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_valve.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_valve.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_flow_sensor.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_flow_sensor.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_pre.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_pre.setVisibility(View.GONE);
        }

        if (holder.ll_equipment_list_item_pumping_station.getVisibility() != View.VISIBLE) {
            holder.ll_equipment_list_item_pumping_station.setVisibility(View.VISIBLE);
        }
        // As in the well row, name and plan text are only overwritten by non-empty values and have
        // no fallback.
        if (!CheckUtil.IsEmpty(equ.getDev_name()))
            holder.tv_name_equipment_list_pumping_station.setText(equ.getDev_name());
        if (!CheckUtil.IsEmpty(equ.getPlan_state()))
            holder.tv_equipment_pumping_station_plan_state.setText(equ.getPlan_state());
        // Only work_state 1 counts as working and shows 工作中 (working); every other value, null
        // excluded, shows 休息中 (resting) in the second TextView, with the first one hidden.
        if (equ.getWork_state() == 1) {
            if (holder.tv_equipment_pumping_station_work_state_no_working.getVisibility() != View.GONE) {
                holder.tv_equipment_pumping_station_work_state_no_working.setVisibility(View.GONE);
            }
            if (holder.tv_equipment_pumping_station_work_state_working.getVisibility() != View.VISIBLE) {
                holder.tv_equipment_pumping_station_work_state_working.setVisibility(View.VISIBLE);
            }
            holder.tv_equipment_pumping_station_work_state_working.setText("工作中");
        } else {
            if (holder.tv_equipment_pumping_station_work_state_no_working.getVisibility() != View.VISIBLE) {
                holder.tv_equipment_pumping_station_work_state_no_working.setVisibility(View.VISIBLE);
            }
            if (holder.tv_equipment_pumping_station_work_state_working.getVisibility() != View.GONE) {
                holder.tv_equipment_pumping_station_work_state_working.setVisibility(View.GONE);
            }
            holder.tv_equipment_pumping_station_work_state_no_working.setText("休息中");
        }
        // The working pump count and the flow are set straight from the bean, with no fallback
        // text.
        holder.tv_equipment_pumping_station_pump_work_num.setText(equ.getWork_pump_num());
        holder.tv_equipment_pumping_station_liuliang.setText(equ.getInstantaneous_flow());
        // Icon choice matches the other rows: 1 online, 2 offline, 3 error, anything else unknown.
        switch (equ.getOn_line_state()) {
            default:
                if (holder.img_equipment_pumping_station_on_line_state_unknow.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_pumping_station_on_line_state_unknow.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (holder.img_equipment_pumping_station_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_online.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_pumping_station_on_line_state_online.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (holder.img_equipment_pumping_station_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_offline.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_pumping_station_on_line_state_offline.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (holder.img_equipment_pumping_station_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_error.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_pumping_station_on_line_state_error.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_pumping_station_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_pumping_station_on_line_state_online.setVisibility(View.GONE);
                }
                break;
        }
        // Opens PumpingStationDetailActivity with dev_bh only.
        holder.ll_equipment_list_item_pumping_station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PumpingStationDetailActivity.class);
                intent.putExtra("dev_bh", equ.getDev_bh());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Binds a measuring point: hides the other containers, shows name and plan text, and when the
     * bean has children builds a nested list of them with a click toggle. When the bean has no
     * children, nothing after the plan text runs, so neither the nested ListView's adapter nor the
     * container's click listener is touched on this bind.
     */
    private void pipingStationDataHandler(ViewHolder viewHolder, final EquipmentListBean.Equ equ) {
        // Same hide-then-show sequence, leaving only the measuring point container visible.
        if (viewHolder.ll_equipment_list_item_section.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_section.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_gate.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_gate.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_gate_group.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_gate_group.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_motor_pumped_well.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_motor_pumped_well.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_pumping_station.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_pumping_station.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_piping_valve.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_piping_valve.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_piping_flow_sensor.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_piping_flow_sensor.setVisibility(View.GONE);
        }
        if (viewHolder.ll_equipment_list_item_piping_pre.getVisibility() != View.GONE) {
            viewHolder.ll_equipment_list_item_piping_pre.setVisibility(View.GONE);
        }

        if (viewHolder.ll_equipment_list_item_piping_measuring_point.getVisibility() != View.VISIBLE) {
            viewHolder.ll_equipment_list_item_piping_measuring_point.setVisibility(View.VISIBLE);
        }
        // Name and plan text are only overwritten by non-empty values; there is no fallback text
        // for this row.
        if (!CheckUtil.IsEmpty(equ.getDev_name())) {
            viewHolder.tv_name_equipment_list_piping_measuring_point_name.setText(equ.getDev_name());
        }
        if (!CheckUtil.IsEmpty(equ.getPlan_state())) {
            viewHolder.tv_equipment_piping_measuring_point_plan_state.setText(equ.getPlan_state());
        }
        List<EquipmentListBean.GateGroupSon> gateGroupSons = equ.getGateGroupSons();
        // Children are converted exactly as in gateGroupDataHandler, except that dev_bh_f is set
        // last in the loop, after the other fields.
        if (gateGroupSons != null && gateGroupSons.size() > 0) {
            List<EquipmentListBean.Equ> equs = new ArrayList<EquipmentListBean.Equ>();
            EquipmentListBean.Equ equ1 = null;
            for (EquipmentListBean.GateGroupSon gateGroupSon : gateGroupSons) {
                equ1 = new EquipmentListBean.Equ();
                equ1.setDev_bh(gateGroupSon.getDev_bh());
                equ1.setDev_name(gateGroupSon.getDev_name());
                // The child's dev_type routes it in the nested adapter; for example a child typed
                // 20 or 25 is drawn by the valve or flow sensor handler, whose click then passes
                // this point's dev_bh on as dev_bh_f.
                equ1.setDev_type(gateGroupSon.getDev_type());
                equ1.setInstantaneous_flow(gateGroupSon.getInstantaneous_flow());
                equ1.setOn_line_state(gateGroupSon.getOn_line_state());
                equ1.setOpen_degree(gateGroupSon.getOpen_degree());
                equ1.setOpen_hight(gateGroupSon.getOpen_hight());
                equ1.setPlan_state(gateGroupSon.getPlan_state());

                //测控点编号作为父Id
                equ1.setDev_bh_f(equ.getDev_bh());
                equs.add(equ1);
            }
            // As with gate groups, a fresh nested adapter is built on every bind and stored in the
            // shared adapter field.
            adapter = new EqipmentListAdapter(context, equs);
            viewHolder.lv_piping_point_list_view.setAdapter(adapter);
            ListViewUtility.setListViewHeightBasedOnChildren(viewHolder.lv_piping_point_list_view);
            // Same toggle as the gate group: an expanded list sets the header to 隐藏测控点设备信息 (hide
            // measuring point device info), and collapsing restores plan_state; an INVISIBLE list
            // matches neither branch.
            viewHolder.ll_equipment_list_item_piping_measuring_point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(viewHolder.lv_piping_point_list_view.getVisibility() == View.GONE){
                        viewHolder.lv_piping_point_list_view.setVisibility(View.VISIBLE);
                        viewHolder.tv_equipment_piping_measuring_point_plan_state.setText("隐藏测控点设备信息");
                    }else if(viewHolder.lv_piping_point_list_view.getVisibility() == View.VISIBLE){
                        viewHolder.lv_piping_point_list_view.setVisibility(View.GONE);
                        viewHolder.tv_equipment_piping_measuring_point_plan_state.setText(equ.getPlan_state());
                    }
                }
            });
        }
    }

    /**
     * Binds a pipe valve row: hides the other containers, shows name, plan text, open degree and
     * voltage with the four-way on-line icon, and opens PipingValveDetailActivity on click.
     */
    private void pipingValveDataHandler(ViewHolder holder, final EquipmentListBean.Equ equ) {
        // Same hide-then-show sequence, leaving only the valve container visible.
        if (holder.ll_equipment_list_item_section.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_section.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate_group.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate_group.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_motor_pumped_well.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_motor_pumped_well.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_pumping_station.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_pumping_station.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_measuring_point.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_measuring_point.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_flow_sensor.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_flow_sensor.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_pre.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_pre.setVisibility(View.GONE);
        }

        if (holder.ll_equipment_list_item_piping_valve.getVisibility() != View.VISIBLE) {
            holder.ll_equipment_list_item_piping_valve.setVisibility(View.VISIBLE);
        }
        if (!CheckUtil.IsEmpty(equ.getDev_name())) {
            holder.tv_name_equipment_list_piping_valve.setText(equ.getDev_name());
        }
        if (!CheckUtil.IsEmpty(equ.getPlan_state())) {
            holder.tv_equipment_piping_valve_plan_state.setText(equ.getPlan_state());
        }
        // open_degree fills the open-degree text with fallback 0 %, and open_hight below fills the
        // voltage text with fallback 0.0 V.
        if (!CheckUtil.IsEmpty(equ.getOpen_degree())) {
            holder.tv_equipment_piping_valve_open_degree.setText(equ.getOpen_degree());
        } else {
            holder.tv_equipment_piping_valve_open_degree.setText("0 %");
        }
        if (!CheckUtil.IsEmpty(equ.getOpen_hight())) {
            holder.tv_equipment_piping_valve_voltage.setText(equ.getOpen_hight());
        } else {
            holder.tv_equipment_piping_valve_voltage.setText("0.0 V");
        }
        // 1 shows the online icon, 2 offline, 3 error, and any other value unknown, with exactly
        // one of the four visible.
        switch (equ.getOn_line_state()) {
            default:
                if (holder.img_equipment_piping_valve_on_line_state_unknow.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_valve_on_line_state_unknow.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (holder.img_equipment_piping_valve_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_online.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_valve_on_line_state_online.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (holder.img_equipment_piping_valve_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_offline.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_valve_on_line_state_offline.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (holder.img_equipment_piping_valve_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_error.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_valve_on_line_state_error.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_piping_valve_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_valve_on_line_state_online.setVisibility(View.GONE);
                }
                break;
        }
        // Passes dev_bh and dev_bh_f; for a valve listed under a measuring point, dev_bh_f is that
        // point's dev_bh, while for a top-level valve it is whatever the bean itself carries.
        holder.ll_equipment_list_item_piping_valve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PipingValveDetailActivity.class);
                intent.putExtra("dev_bh", equ.getDev_bh());
                intent.putExtra("dev_bh_f", equ.getDev_bh_f());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Binds a pipe flow sensor row: hides the other containers, shows name, plan text, voltage and
     * flow with the on-line icon, and opens PipingFlowSensorDetailActivity on click.
     */
    private void pipingFlowSensorDataHandler(ViewHolder holder, final EquipmentListBean.Equ equ) {
        // Same hide-then-show sequence; here the valve container is hidden last, after the
        // pressure container, which does not change the result.
        if (holder.ll_equipment_list_item_section.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_section.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate_group.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate_group.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_motor_pumped_well.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_motor_pumped_well.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_pumping_station.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_pumping_station.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_measuring_point.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_measuring_point.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_pre.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_pre.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_valve.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_valve.setVisibility(View.GONE);
        }

        if (holder.ll_equipment_list_item_piping_flow_sensor.getVisibility() != View.VISIBLE) {
            holder.ll_equipment_list_item_piping_flow_sensor.setVisibility(View.VISIBLE);
        }
        if (!CheckUtil.IsEmpty(equ.getDev_name())) {
            holder.tv_name_equipment_list_piping_flow_sensor.setText(equ.getDev_name());
        }
        if (!CheckUtil.IsEmpty(equ.getPlan_state())) {
            holder.tv_equipment_piping_flow_sensor_plan_state.setText(equ.getPlan_state());
        }
        // open_hight supplies the voltage with fallback 0.0 V, and instantaneous_flow the flow
        // with fallback 0.00 m³/s, the same per-second unit as the section row.
        if (!CheckUtil.IsEmpty(equ.getOpen_hight())) {
            holder.tv_equipment_piping_flow_sensor_voltage.setText(equ.getOpen_hight());
        } else {
            holder.tv_equipment_piping_flow_sensor_voltage.setText("0.0 V");
        }
        if (!CheckUtil.IsEmpty(equ.getInstantaneous_flow())) {
            holder.tv_equipment_piping_flow_sensor_liu_liang.setText(equ.getInstantaneous_flow());
        } else {
            holder.tv_equipment_piping_flow_sensor_liu_liang.setText("0.00 m³/s");
        }
        // Same four-icon rule: 1 online, 2 offline, 3 error, otherwise unknown.
        switch (equ.getOn_line_state()) {
            default:
                if (holder.img_equipment_piping_flow_sensor_on_line_state_unknow.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_unknow.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (holder.img_equipment_piping_flow_sensor_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_online.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_online.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (holder.img_equipment_piping_flow_sensor_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_offline.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_offline.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (holder.img_equipment_piping_flow_sensor_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_error.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_error.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_piping_flow_sensor_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_flow_sensor_on_line_state_online.setVisibility(View.GONE);
                }
                break;
        }
        // Passes dev_bh and dev_bh_f, so a flow sensor listed under a measuring point carries that
        // point's number as its parent.
        holder.ll_equipment_list_item_piping_flow_sensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PipingFlowSensorDetailActivity.class);
                intent.putExtra("dev_bh", equ.getDev_bh());
                intent.putExtra("dev_bh_f", equ.getDev_bh_f());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Binds a pipe pressure sensor row: hides the other containers, shows name, plan text and the
     * pressure value, and sets the on-line icon from on_line_state.
     */
    private void pipingPreDataHandler(ViewHolder holder, final EquipmentListBean.Equ equ) {
        // Same hide-then-show sequence, leaving only the pressure container visible.
        if (holder.ll_equipment_list_item_section.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_section.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_gate_group.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_gate_group.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_motor_pumped_well.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_motor_pumped_well.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_pumping_station.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_pumping_station.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_measuring_point.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_measuring_point.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_valve.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_valve.setVisibility(View.GONE);
        }
        if (holder.ll_equipment_list_item_piping_flow_sensor.getVisibility() != View.GONE) {
            holder.ll_equipment_list_item_piping_flow_sensor.setVisibility(View.GONE);
        }

        if (holder.ll_equipment_list_item_piping_pre.getVisibility() != View.VISIBLE) {
            holder.ll_equipment_list_item_piping_pre.setVisibility(View.VISIBLE);
        }
        // Name and plan text are only overwritten by non-empty values, with no fallback.
        if (!CheckUtil.IsEmpty(equ.getDev_name())) {
            holder.tv_name_equipment_list_piping_pre.setText(equ.getDev_name());
        }
        if (!CheckUtil.IsEmpty(equ.getPlan_state())) {
            holder.tv_equipment_piping_pre_plan_state.setText(equ.getPlan_state());
        }
        // The pressure value comes from open_degree and is set with no empty check, so a null
        // shows as empty text.
        holder.tv_equipment_piping_pre_value.setText(equ.getOpen_degree());
        // Icon choice as elsewhere: 1 online, 2 offline, 3 error, any other value unknown.
        switch (equ.getOn_line_state()) {
            default:
                if (holder.img_equipment_piping_pre_on_line_state_unknow.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_pre_on_line_state_unknow.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (holder.img_equipment_piping_pre_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_online.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_pre_on_line_state_online.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (holder.img_equipment_piping_pre_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_offline.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_pre_on_line_state_offline.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_error.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_error.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_online.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (holder.img_equipment_piping_pre_on_line_state_unknow.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_unknow.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_offline.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_offline.setVisibility(View.GONE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_error.getVisibility() != View.VISIBLE) {
                    holder.img_equipment_piping_pre_on_line_state_error.setVisibility(View.VISIBLE);
                }
                if (holder.img_equipment_piping_pre_on_line_state_online.getVisibility() != View.GONE) {
                    holder.img_equipment_piping_pre_on_line_state_online.setVisibility(View.GONE);
                }
                break;
        }
        holder.ll_equipment_list_item_piping_valve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PipingValveDetailActivity.class);
                intent.putExtra("dev_bh", equ.getDev_bh());
                context.startActivity(intent);
            }
        });
    }


    /**
     * Caches the child views of item_equipment_list for all nine kinds at once, since one recycled
     * view can switch kind between binds. getView fills it once per inflation and keeps it in the
     * view's tag; the handlers only read these fields.
     */
    class ViewHolder {
        private LinearLayout ll_equipment_list_item_gate;  //闸门
        private TextView tv_name_equipment_list_gate;
        /**
         * Each kind has four on-line icons, named unknow, online, offline and error; the handler's
         * switch leaves exactly one of them visible.
         */
        private ImageView img_equipment_gate_on_line_state_unknow;
        private ImageView img_equipment_gate_on_line_state_online;
        private ImageView img_equipment_gate_on_line_state_offline;
        private ImageView img_equipment_gate_on_line_state_error;
        private TextView tv_equipment_gate_plan_state;
        private TextView tv_equipment_gate_plan_high;
        private TextView tv_equipment_gate_plan_degree;
        private TextView tv_equipment_gate_liuliang;

        private LinearLayout ll_equipment_list_item_section;  //断面
        private TextView tv_name_equipment_list_section;
        private ImageView img_equipment_section_on_line_state_unknow;
        private ImageView img_equipment_section_on_line_state_online;
        private ImageView img_equipment_section_on_line_state_offline;
        private ImageView img_equipment_section_on_line_state_error;
        private TextView tv_equipment_section_plan_state;
        private TextView tv_equipment_section_water_level;
        private TextView tv_equipment_section_water_level_voltage;
        private TextView tv_equipment_section_liuliang;

        private LinearLayout ll_equipment_list_item_gate_group;  //闸门组（放置多个闸门）
        private TextView tv_name_equipment_list_gate_group;
        /**
         * Shows plan_state, or 隐藏闸门信息 while the nested gate list is expanded by the toggle
         * listener.
         */
        private TextView tv_equipment_gate_group_plan_state;
        private LinearLayout ll_equipment_cam_group_plant_state;   //摄像机组（放置多个摄像头）
        /**
         * Filled from work_pump_num, or the no-camera text when that is empty, not from the bean's
         * camera list.
         */
        private TextView  tv_equipment_cam_group_plan_state;

        /**
         * The group's nested list, given a fresh EqipmentListAdapter over the copied child beans
         * on each bind that has children.
         */
        private ListView lv_gate_group;

        private LinearLayout ll_equipment_list_item_motor_pumped_well;  //机井
        private TextView tv_name_equipment_list_motor_pumped_well;
        private ImageView img_equipment_motor_pumped_well_on_line_state_unknow;
        private ImageView img_equipment_motor_pumped_well_on_line_state_online;
        private  ImageView img_equipment_motor_pumped_well_on_line_state_offline;
        private ImageView img_equipment_motor_pumped_well_on_line_state_error;
        private TextView tv_equipment_motor_pumped_well_plan_state;
        /**
         * These three TextViews are alternatives: motorPumpedWellDataHandler shows one and hides
         * the other two according to work_state.
         */
        private TextView tv_equipment_motor_pumped_well_work_state_on_working;
        private TextView tv_equipment_motor_pumped_well_work_state_working;
        private TextView tv_equipment_motor_pumped_well_work_state_fengting;
        private TextView tv_equipment_motor_pumped_well_work_water_level;
        private TextView tv_equipment_motor_pumped_well_liuliang;

        private LinearLayout ll_equipment_list_item_pumping_station; //泵站
        private TextView tv_name_equipment_list_pumping_station;
        private ImageView img_equipment_pumping_station_on_line_state_unknow;
        private ImageView img_equipment_pumping_station_on_line_state_online;
        private ImageView img_equipment_pumping_station_on_line_state_offline;
        private ImageView img_equipment_pumping_station_on_line_state_error;
        private TextView tv_equipment_pumping_station_plan_state;
        /**
         * Alternatives as well: the working view shows for work_state 1, the no_working view for
         * every other value.
         */
        private TextView tv_equipment_pumping_station_work_state_working;
        private TextView tv_equipment_pumping_station_work_state_no_working;
        private TextView tv_equipment_pumping_station_pump_work_num;
        private TextView tv_equipment_pumping_station_liuliang;

        private LinearLayout ll_equipment_list_item_piping_measuring_point; //管道量测点
        private TextView tv_name_equipment_list_piping_measuring_point_name;
        private TextView tv_equipment_piping_measuring_point_plan_state;
        /**
         * The measuring point's nested list of child devices, built the same way as the gate
         * group's list.
         */
        private ListView lv_piping_point_list_view;

        private LinearLayout ll_equipment_list_item_piping_valve;  //管道阀门
        private TextView tv_name_equipment_list_piping_valve;
        private ImageView img_equipment_piping_valve_on_line_state_unknow;
        private ImageView img_equipment_piping_valve_on_line_state_online;
        private ImageView img_equipment_piping_valve_on_line_state_offline;
        private ImageView img_equipment_piping_valve_on_line_state_error;
        private TextView tv_equipment_piping_valve_plan_state;
        private TextView tv_equipment_piping_valve_open_degree;
        /**
         * Despite its place among valve fields, this text is filled from open_hight, with fallback
         * 0.0 V.
         */
        private TextView tv_equipment_piping_valve_voltage;

        private LinearLayout ll_equipment_list_item_piping_flow_sensor; //管道流量计
        private TextView tv_name_equipment_list_piping_flow_sensor;
        private ImageView img_equipment_piping_flow_sensor_on_line_state_unknow;
        private ImageView img_equipment_piping_flow_sensor_on_line_state_online;
        private ImageView img_equipment_piping_flow_sensor_on_line_state_offline;
        private ImageView img_equipment_piping_flow_sensor_on_line_state_error;
        private TextView tv_equipment_piping_flow_sensor_plan_state;
        private TextView tv_equipment_piping_flow_sensor_voltage;
        private TextView tv_equipment_piping_flow_sensor_liu_liang;

        private LinearLayout ll_equipment_list_item_piping_pre; //管道压力传感器
        private TextView tv_name_equipment_list_piping_pre;
        private ImageView img_equipment_piping_pre_on_line_state_unknow;
        private ImageView img_equipment_piping_pre_on_line_state_online;
        private ImageView img_equipment_piping_pre_on_line_state_offline;
        private ImageView img_equipment_piping_pre_on_line_state_error;
        private TextView tv_equipment_piping_pre_plan_state;
        /**
         * Filled from open_degree without a fallback.
         */
        private TextView tv_equipment_piping_pre_value;
    }
}
