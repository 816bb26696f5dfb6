/*
 * Holds a reply with a status code, a message and a list of Response records. Each record gives
 * the state of one gate device: gate state, flow, upstream and downstream water levels with their
 * monitoring devices and warnings, opening figures, battery readings, power use, camera login
 * fields, online state and a list of Gates. Response and Gates are non-static inner classes, so
 * each needs an enclosing GateControlDetailGetBean to be created. Numbers are a mix of strings and
 * doubles, and each must be read according to its declared type.
 */
package valrobex.com.distributewater.bean;

import java.util.ArrayList;
import java.util.List;

public class GateControlDetailGetBean {

    private int code;
    private String msg;
    /**
     * Null until set, so a reply with no records and one never filled both need a null check
     * before indexing.
     */
    private List<Response> response;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Response> getResponse() {
        return response;
    }

    public void setResponse(List<Response> response) {
        this.response = response;
    }

    /**
     * An inner class, not static, so building one outside a GateControlDetailGetBean instance
     * takes the form outer.new Response().
     */
    public class Response {

        /**
         * Water levels, flow, battery and power figures are strings here, while the heights and
         * degree below are doubles. Comparing across the two needs parsing and must handle null or
         * non-numeric text.
         */
        private String gate_state;
        private String instantaneous_flow;
        private String up_water_level;
        private String tips;
        private String cumulative_power_consumption;//累计用电量
        public String getUp_water_level_dev_bh() {
            return up_water_level_dev_bh;
        }

        public String getUp_water_level_dev_name() {
            return up_water_level_dev_name;
        }

        public void setUp_water_level_dev_name(String up_water_level_dev_name) {
            this.up_water_level_dev_name = up_water_level_dev_name;
        }

        public String getLow_water_level_dev_name() {
            return low_water_level_dev_name;
        }

        public void setLow_water_level_dev_name(String low_water_level_dev_name) {
            this.low_water_level_dev_name = low_water_level_dev_name;
        }

        public void setUp_water_level_dev_bh(String up_water_level_dev_bh) {
            this.up_water_level_dev_bh = up_water_level_dev_bh;
        }

        /**
         * Each monitoring device's number and name are set independently, so one may be filled
         * while the other stays null.
         */
        private String up_water_level_dev_bh;//	S0020180001792	string	上游水位监测设备编号
        private String up_water_level_dev_name;
        private String low_water_level_dev_bh;//	S0020180001792	string	下游水位监测设备编号
        private String low_water_level_dev_name;
        private String dev_bh;

        public String getLow_water_level_dev_bh() {
            return low_water_level_dev_bh;
        }

        public void setLow_water_level_dev_bh(String low_water_level_dev_bh) {
            this.low_water_level_dev_bh = low_water_level_dev_bh;
        }

        private String dev_name;
        /**
         * A primitive int, so an absent value reads as 0 rather than null.
         */
        private int is_exist_equ;



        /**
         * A double, so a missing value becomes 0.0; code that divides by a height must guard
         * against that zero.
         */
        private double open_close_hight;//	2.3	number	闸门打开闭合高度0~1x，0.x
        /**
         * Also 0.0 when never set. Any ratio a caller builds with this as the divisor, such as 1.0
         * / 4 = 0.25, becomes infinite or NaN when it is 0.0.
         */
        private double hight_range;//	4	number	闸门下的管道极限高度-简称极限高度，x.xx
        private double open_hight;//		number	已打开高度，x.xx

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public double getOpen_close_hight() {
            return open_close_hight;
        }

        public void setOpen_close_hight(double open_close_hight) {
            this.open_close_hight = open_close_hight;
        }

        public double getHight_range() {
            return hight_range;
        }

        public void setHight_range(double hight_range) {
            this.hight_range = hight_range;
        }

        public double getOpen_hight() {
            return open_hight;
        }

        public void setOpen_hight(double open_hight) {
            this.open_hight = open_hight;
        }

        public double getOpen_degree() {
            return open_degree;
        }

        public void setOpen_degree(double open_degree) {
            this.open_degree = open_degree;
        }

        /**
         * Declared after its accessors. It is a double here, while Gates keeps its opening degree
         * as a string.
         */
        private double open_degree;//	1	number	已打开、开启度：0~1x，0.x



        public String getDev_bh() {
            return dev_bh;
        }

        public void setDev_bh(String dev_bh) {
            this.dev_bh = dev_bh;
        }

        public String getDev_name() {
            return dev_name;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }

        public int getIs_exist_equ() {
            return is_exist_equ;
        }

        public void setIs_exist_equ(int is_exist_equ) {
            this.is_exist_equ = is_exist_equ;
        }

        private String battery_voltage;
        private String battery_current;
        /**
         * The camera fields sit directly on each Response, so a gate device carries at most one
         * camera login. EquipmentListBean.Equ, by contrast, holds a list of cameras.
         */
        private String camera_uid;
        private String camera_name;
        private String camera_login_name;
        private String camera_login_pass;
        /**
         * A primitive int, so an unset online state reads as 0. The text in on_line_state_memo is
         * set separately and is not derived from it.
         */
        private int on_line_state;
        private String on_line_state_memo;
        /**
         * Declared as ArrayList rather than List, so whatever fills it must supply that concrete
         * type. It is null until set.
         */
        private ArrayList<Gates> gates;
        /**
         * Warning flags are ints that default to 0, so a warning that was never set reads the same
         * as an explicit 0.
         */
        private int up_water_level_warning;
        private String low_water_level;
        private int low_water_level_warning;

        public String getGate_state() {
            return gate_state;
        }

        public void setGate_state(String gate_state) {
            this.gate_state = gate_state;
        }

        public String getUp_water_level() {
            return up_water_level;
        }

        public void setUp_water_level(String up_water_level) {
            this.up_water_level = up_water_level;
        }

        public int getUp_water_level_warning() {
            return up_water_level_warning;
        }

        public void setUp_water_level_warning(int up_water_level_warning) {
            this.up_water_level_warning = up_water_level_warning;
        }

        public String getInstantaneous_flow() {
            return instantaneous_flow;
        }

        public void setInstantaneous_flow(String instantaneous_flow) {
            this.instantaneous_flow = instantaneous_flow;
        }

        public String getLow_water_level() {
            return low_water_level;
        }

        public void setLow_water_level(String low_water_level) {
            this.low_water_level = low_water_level;
        }

        public int getLow_water_level_warning() {
            return low_water_level_warning;
        }

        public void setLow_water_level_warning(int low_water_level_warning) {
            this.low_water_level_warning = low_water_level_warning;
        }

        public String getBattery_voltage() {
            return battery_voltage;
        }

        public void setBattery_voltage(String battery_voltage) {
            this.battery_voltage = battery_voltage;
        }

        public String getBattery_current() {
            return battery_current;
        }

        public void setBattery_current(String battery_current) {
            this.battery_current = battery_current;
        }

        public String getCumulative_power_consumption() {
            return cumulative_power_consumption;
        }

        public void setCumulative_power_consumption(String cumulative_power_consumption) {
            this.cumulative_power_consumption = cumulative_power_consumption;
        }

        public String getCamera_uid() {
            return camera_uid;
        }

        public void setCamera_uid(String camera_uid) {
            this.camera_uid = camera_uid;
        }

        public String getCamera_name() {
            return camera_name;
        }

        public void setCamera_name(String camera_name) {
            this.camera_name = camera_name;
        }

        public String getCamera_login_name() {
            return camera_login_name;
        }

        public void setCamera_login_name(String camera_login_name) {
            this.camera_login_name = camera_login_name;
        }

        public String getCamera_login_pass() {
            return camera_login_pass;
        }

        public void setCamera_login_pass(String camera_login_pass) {
            this.camera_login_pass = camera_login_pass;
        }

        /**
         * Returns the stored ArrayList itself, so adding or removing gates through it changes this
         * Response.
         */
        public ArrayList<Gates> getGates() {
            return gates;
        }

        public void setGates(ArrayList<Gates> gates) {
            this.gates = gates;
        }

        public int getOn_line_state() {
            return on_line_state;
        }

        public void setOn_line_state(int on_line_state) {
            this.on_line_state = on_line_state;
        }

        public String getOn_line_state_memo() {
            return on_line_state_memo;
        }

        public void setOn_line_state_memo(String on_line_state_memo) {
            this.on_line_state_memo = on_line_state_memo;
        }
    }

    /**
     * One gate of a device, with its number, identifier, state, opening degree and opening height
     * as strings, and its opening limit as a double. It is inner, not static, so it too needs an
     * enclosing GateControlDetailGetBean.
     */
    public class Gates {
        /**
         * gate_state : 3
         * gate_no : 1
         * gate_bh : N30180000321D
         * gate_open_degree : 100
         * gate_open_hight : 4.00
         * open_close_hight : 4
         */

        private String gate_state;
        /**
         * A string, so sorting gates by it orders text, putting "10" before "2"; numeric order
         * needs parsing first.
         */
        private String gate_no;
        private String gate_bh;
        /**
         * gate_open_degree and gate_open_hight are strings, while Response keeps open_degree and
         * open_hight as doubles, so mixing them needs parsing first.
         */
        private String gate_open_degree;
        private String gate_open_hight;
        /**
         * The only numeric field of a gate. When never set it reads 0.0, while the string fields
         * read null.
         */
        private double open_close_hight;

        public double getOpen_close_hight() {
            return open_close_hight;
        }

        public void setOpen_close_hight(double open_close_hight) {
            this.open_close_hight = open_close_hight;
        }

        public String getGate_no() {
            return gate_no;
        }

        public void setGate_no(String gate_no) {
            this.gate_no = gate_no;
        }

        public String getGate_bh() {
            return gate_bh;
        }

        public void setGate_bh(String gate_bh) {
            this.gate_bh = gate_bh;
        }

        public String getGate_state() {
            return gate_state;
        }

        public void setGate_state(String gate_state) {
            this.gate_state = gate_state;
        }

        public String getGate_open_hight() {
            return gate_open_hight;
        }

        public void setGate_open_hight(String gate_open_hight) {
            this.gate_open_hight = gate_open_hight;
        }

        public String getGate_open_degree() {
            return gate_open_degree;
        }

        public void setGate_open_degree(String gate_open_degree) {
            this.gate_open_degree = gate_open_degree;
        }
    }
}
