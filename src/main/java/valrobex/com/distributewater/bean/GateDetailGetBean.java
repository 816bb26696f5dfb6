/*
 * Holds the reply of a gate detail query: a status code, a message and a list of Response entries.
 * Each entry describes one device with its online state, plan, up and low water levels with
 * warning flags, flow, open state, and lists of Gates and Cameras. Accessors only read or write
 * fields, and list getters return the stored list. Unlike the types nested in GateDeployBean, the
 * three nested classes here are inner (non-static) classes. So code outside must create them
 * through an instance, as outer.new Response(), and Java serialization of one also writes the
 * enclosing GateDetailGetBean it refers to.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 闸门详情接口
 */

public class GateDetailGetBean implements Serializable {
    /**
     * 0 until set, so a bean built with the default constructor reports code 0.
     */
    private int code;
    private String msg;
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
     * Describes one device. Its gates and cameras lists are null until set, and the getters return
     * those lists without copying.
     */
    public class Response implements Serializable {
        private String dev_bh;
        private String dev_name;
        private String bud_bh;
        private int on_line_state;
        private String on_line_state_memo;
        /**
         * Plan, level and flow values are kept as text. Any arithmetic or comparison needs
         * Double.parseDouble, which throws NumberFormatException on non-numeric text and
         * NullPointerException on null.
         */
        private String plan_time;
        private String plan_hight;
        private String up_water_level;
        /**
         * The two warning flags, on_line_state, is_exist_equ and is_open_gate are ints, so an
         * absent value reads as 0, which matches none of the codes noted beside the last two.
         */
        private int up_water_level_warning;
        private String instantaneous_flow;
        private String low_water_level;
        private int low_water_level_warning;
        private int is_exist_equ;//10只是采集了数据 20 真实存在水闸
        private int is_open_gate;//10关 11开
        private List<Gates> gates;
        private List<Cameras> cameras;
        /**
         * A double that defaults to 0.0. The same field also appears on each Gates entry, and the
         * two are set independently.
         */
        private double open_close_hight;//最小打开门高度

        public double getOpen_close_hight() {
            return open_close_hight;
        }

        public void setOpen_close_hight(double open_close_hight) {
            this.open_close_hight = open_close_hight;
        }

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }

        public int getIs_exist_equ() {
            return is_exist_equ;
        }

        public void setIs_exist_equ(int is_exist_equ) {
            this.is_exist_equ = is_exist_equ;
        }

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

        public String getPlan_time() {
            return plan_time;
        }

        public void setPlan_time(String plan_time) {
            this.plan_time = plan_time;
        }

        public String getPlan_hight() {
            return plan_hight;
        }

        public void setPlan_hight(String plan_hight) {
            this.plan_hight = plan_hight;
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

        public int getIs_open_gate() {
            return is_open_gate;
        }

        public void setIs_open_gate(int is_open_gate) {
            this.is_open_gate = is_open_gate;
        }

        public List<Gates> getGates() {
            return gates;
        }

        public void setGates(List<Gates> gates) {
            this.gates = gates;
        }

        public List<Cameras> getCameras() {
            return cameras;
        }

        public void setCameras(List<Cameras> cameras) {
            this.cameras = cameras;
        }
    }

    /**
     * One camera attached to the device. Its uid, display name and login credentials are plain
     * strings, and its accessors have no logic.
     */
    public class Cameras implements Serializable {
        private String camera_uid;
        private String camera_name;
        private String camera_login_name;
        private String camera_login_pass;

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
    }

    /**
     * One gate of the device. Every field except open_close_hight is a String, so gate state,
     * opening height and degree need parsing before any numeric use.
     */
    public class Gates implements Serializable {
        private String gate_bh;
        private String gate_state;
        private String gate_open_hight;
        private String gate_open_degree;
        /**
         * Per-gate copy of the value also held on Response. Nothing here keeps the two equal.
         */
        private double open_close_hight;

        public double getOpen_close_hight() {
            return open_close_hight;
        }

        public void setOpen_close_hight(double open_close_hight) {
            this.open_close_hight = open_close_hight;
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
