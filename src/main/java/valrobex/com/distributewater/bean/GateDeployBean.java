/*
 * Holds a gate-deployment reply as plain mutable data: a status code, a message, a bud_bh, a
 * top-level list of gates entries and a list of response entries. Each response entry has its own
 * gates list, along with sensor, camera and budrels data. Nothing is computed: every accessor
 * reads or writes one field, and the list getters return the stored list itself, so a caller who
 * edits that list edits this bean. Both nested types are static and Serializable, so a whole
 * instance can go through Java serialization as long as every element it reaches is serializable
 * too.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

public class GateDeployBean implements Serializable {
    /**
     * code, msg and bud_bh are public and also have accessors, so they can be read or written
     * directly. code is 0 until it is set.
     */
    public int code;
    public String msg;
    public String bud_bh;
    /**
     * The field and the nested type share the name gates. Java keeps type names and variable names
     * apart, so List<gates> here means the nested class. The field is null until setGates is
     * called.
     */
    private List<gates> gates;
    /**
     * Null until set. Each entry may hold its own gates list, which is separate from the top-level
     * list above.
     */
    private List<GateDeployBean.response> response;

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

    public String getBud_bh() {
        return bud_bh;
    }

    public void setBud_bh(String bud_bh) {
        this.bud_bh = bud_bh;
    }

    public List<GateDeployBean.gates> getGates() {
        return gates;
    }

    public void setGates(List<GateDeployBean.gates> gates) {
        this.gates = gates;
    }

    public List<GateDeployBean.response> getResponse() {
        return response;
    }

    public void setResponse(List<GateDeployBean.response> response) {
        this.response = response;
    }

    /**
     * One gate entry, used as the element type of both the outer gates list and response.gates.
     */
    public static class gates implements Serializable{
        private String bud_bh;
        private String bud_name;
        private String dev_bh;
        /**
         * gate_bh is an int here, so an absent value reads as 0 and cannot be told apart from a
         * real 0. GateDetailGetBean.Gates keeps gate_bh as a String, so matching the two needs a
         * conversion.
         */
        public int gate_bh;//排序
        public String gate_sn;//设备编号
        /**
         * 10 手动关门
         * 11 手动开门
         */
        private String gate_type;

        /**
         * The codes are held as a String, so checks must compare text, for example
         * "11".equals(getGate_type()), not ==.
         */
        public String getGate_type() {
            return gate_type;
        }

        public void setGate_type(String gate_type) {
            this.gate_type = gate_type;
        }

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }

        public String getBud_name() {
            return bud_name;
        }

        public void setBud_name(String bud_name) {
            this.bud_name = bud_name;
        }

        public String getDev_bh() {
            return dev_bh;
        }

        public void setDev_bh(String dev_bh) {
            this.dev_bh = dev_bh;
        }

        public int getGate_bh() {
            return gate_bh;
        }

        public void setGate_bh(int gate_bh) {
            this.gate_bh = gate_bh;
        }

        public String getGate_sn() {
            return gate_sn;
        }

        public void setGate_sn(String gate_sn) {
            this.gate_sn = gate_sn;
        }
    }

    /**
     * One deployment group entry: a bud_bh with a gate_group_bud_bh and name, its cam_uids, a
     * before and an after sensor, related budrels and the gates inside it.
     */
    public static class response implements Serializable {

          private String bud_bh;
          private String bud_name;
          private String gate_group_bud_bh;
          private  String gate_group_name;
          private List<String> cam_uids;
          /**
           * These three ints default to 0 when never set, so 0 stands both for "absent" and for a
           * possible real value.
           */
          private int gate_number,befer_sensor_is_public,is_measurement_water;
          /**
           * befer_sensor_* and after_sensor_* form two parallel uid/name pairs. The setters do not
           * keep a uid and its name in step, so a caller who updates one should update the other.
           */
          private String  befer_sensor_uid, befer_sensor_uid_name,
                          after_sensor_uid, after_sensor_uid_name;
          /**
           * Serializing a response that holds budrels requires EasyPhotoGetBean.BudrelVO to be
           * Serializable; otherwise Java serialization throws NotSerializableException.
           */
          private List<EasyPhotoGetBean.BudrelVO> budrels;
          private List<GateDeployBean.gates> gates;

        public String getBefer_sensor_uid_name() {
            return befer_sensor_uid_name;
        }

        public void setBefer_sensor_uid_name(String befer_sensor_uid_name) {
            this.befer_sensor_uid_name = befer_sensor_uid_name;
        }

        public String getAfter_sensor_uid_name() {
            return after_sensor_uid_name;
        }

        public void setAfter_sensor_uid_name(String after_sensor_uid_name) {
            this.after_sensor_uid_name = after_sensor_uid_name;
        }

        public List<EasyPhotoGetBean.BudrelVO> getBudrels() {
            return budrels;
        }

        public void setBudrels(List<EasyPhotoGetBean.BudrelVO> budrels) {
            this.budrels = budrels;
        }

        public int getBefer_sensor_is_public() {
            return befer_sensor_is_public;
        }

        public void setBefer_sensor_is_public(int befer_sensor_is_public) {
            this.befer_sensor_is_public = befer_sensor_is_public;
        }

        public String getGate_group_bud_bh() {
            return gate_group_bud_bh;
        }

        public void setGate_group_bud_bh(String gate_group_bud_bh) {
            this.gate_group_bud_bh = gate_group_bud_bh;
        }

        public String getGate_group_name() {
            return gate_group_name;
        }

        public void setGate_group_name(String gate_group_name) {
            this.gate_group_name = gate_group_name;
        }

        public int getGate_number() {
            return gate_number;
        }

        public void setGate_number(int gate_number) {
            this.gate_number = gate_number;
        }

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }

        public String getBud_name() {
            return bud_name;
        }

        public void setBud_name(String bud_name) {
            this.bud_name = bud_name;
        }

        public List<String> getCam_uids() {
            return cam_uids;
        }

        public void setCam_uids(List<String> cam_uids) {
            this.cam_uids = cam_uids;
        }

        public String getBefer_sensor_uid() {
            return befer_sensor_uid;
        }

        public void setBefer_sensor_uid(String befer_sensor_uid) {
            this.befer_sensor_uid = befer_sensor_uid;
        }

        public String getAfter_sensor_uid() {
            return after_sensor_uid;
        }

        public void setAfter_sensor_uid(String after_sensor_uid) {
            this.after_sensor_uid = after_sensor_uid;
        }

        public int getIs_measurement_water() {
            return is_measurement_water;
        }

        public void setIs_measurement_water(int is_measurement_water) {
            this.is_measurement_water = is_measurement_water;
        }

        public List<GateDeployBean.gates> getGates() {
            return gates;
        }

        public void setGates(List<GateDeployBean.gates> gates) {
            this.gates = gates;
        }
    }


}
