/*
 * Combines paging inputs (page, page size and a device name filter) with a reply of code, message
 * and a Response. The Response holds a department status and the equipment list. Each Equ item
 * carries identifiers, states, opening readings, flow values, cameras as MyCam, and child devices
 * as GateGroupSon. GateGroupSon nests further GateGroupSon lists, so the equipment forms a tree of
 * any depth. All the types are plain mutable holders: their getters return stored references, and
 * their lists stay null until set.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Not Serializable, unlike its nested MyCam, so an EquipmentListBean itself cannot go through Java
 * object serialization.
 */
public class EquipmentListBean {

    private Response response;
    /**
     * Both page and page_size are ints defaulting to 0, so a bean whose paging was never set reads
     * 0 for each.
     */
    private int page;
    private int page_size;
    private String dev_name;
    private int code;
    private String msg;

    public Response getResponse() {
        return response;
    }
    public void setResponse(Response response) {
        this.response = response;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }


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

    /**
     * A non-static inner class, so each Response is tied to an EquipmentListBean and can only be
     * created through one, as in outer.new Response(). Code that builds a Response elsewhere needs
     * that outer object first.
     */
    public class Response {
        public int getDep_status() {
            return dep_status;
        }

        public void setDep_status(int dep_status) {
            this.dep_status = dep_status;
        }

        /**
         * Declared after its accessors; a status that was never set reads as 0.
         */
        private int dep_status;
        private List<Equ> equs;

        public List<Equ> getEqus() {
            return equs;
        }

        public void setEqus(List<Equ> equs) {
            this.equs = equs;
        }

    }

    /**
     * Static, unlike Response, so an Equ can be built without an enclosing bean.
     */
    public static class Equ {

        private String dev_type;
        private String dev_bh;
        /**
         * Kept beside dev_bh as a second device number; no code here relates the two.
         */
        private String dev_bh_f;
        private String dev_name;
        private String plan_state;
        private int on_line_state;
        /**
         * The opening height, opening degree and flow are strings, so any arithmetic on them needs
         * parsing first and must cope with null or non-numeric text.
         */
        private String open_hight;

        public String getDev_bh_f() {
            return dev_bh_f;
        }

        public void setDev_bh_f(String dev_bh_f) {
            this.dev_bh_f = dev_bh_f;
        }

        private String open_degree;
        private String instantaneous_flow;
        /**
         * Null until set, so callers check for null as well as for an empty list before looping.
         */
        private List<MyCam> cams;
        private List<GateGroupSon> gateGroupSons;
        private String flow_seed;//流量系数
        /**
         * A primitive int, so a state that was never set reads as 0, the same as the stop value in
         * the field's comment.
         */
        private int work_state;//设备工作状态 0：停止 1：启动
        /**
         * Stored as a string rather than a number, so a count must be parsed before comparing or
         * adding.
         */
        private String work_pump_num;//工作水泵数量

        public String getFlow_seed() {
            return flow_seed;
        }

        public void setFlow_seed(String flow_seed) {
            this.flow_seed = flow_seed;
        }

        public int getWork_state() {
            return work_state;
        }

        public void setWork_state(int work_state) {
            this.work_state = work_state;
        }

        public String getWork_pump_num() {
            return work_pump_num;
        }

        public void setWork_pump_num(String work_pump_num) {
            this.work_pump_num = work_pump_num;
        }

        public List<MyCam> getCams() {
            return cams;
        }

        public void setCams(List<MyCam> cams) {
            this.cams = cams;
        }


        public List<GateGroupSon> getGateGroupSons() {
            return gateGroupSons;
        }

        public void setGateGroupSons(List<GateGroupSon> gateGroupSons) {
            this.gateGroupSons = gateGroupSons;
        }

        public String getDev_type() {
            return dev_type;
        }

        public void setDev_type(String dev_type) {
            this.dev_type = dev_type;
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

        public String getPlan_state() {
            return plan_state;
        }

        public void setPlan_state(String plan_state) {
            this.plan_state = plan_state;
        }

        public int getOn_line_state() {
            return on_line_state;
        }

        public void setOn_line_state(int on_line_state) {
            this.on_line_state = on_line_state;
        }

        public String getOpen_hight() {
            return open_hight;
        }

        public void setOpen_hight(String open_hight) {
            this.open_hight = open_hight;
        }

        public String getOpen_degree() {
            return open_degree;
        }

        public void setOpen_degree(String open_degree) {
            this.open_degree = open_degree;
        }

        public String getInstantaneous_flow() {
            return instantaneous_flow;
        }

        public void setInstantaneous_flow(String instantaneous_flow) {
            this.instantaneous_flow = instantaneous_flow;
        }
    }

    /**
     * Mirrors most of the Equ fields but has no cameras, flow factor or work state, and refers to
     * itself through gateGroupSons.
     */
    public static class GateGroupSon {

        private String dev_type;
        private String dev_bh;
        private String dev_name;
        private String plan_state;
        private int on_line_state;
        private String open_hight;
        private String open_degree;
        private String instantaneous_flow;
        /**
         * Makes the type recursive: a son can hold its own sons, so a full walk goes down until a
         * list is null or empty. For example, an Equ with 2 sons, each holding 1 son, has 4 nodes
         * below it.
         */
        private List<GateGroupSon> gateGroupSons;

        public List<GateGroupSon> getGateGroupSons() {
            return gateGroupSons;
        }

        public void setGateGroupSons(List<GateGroupSon> gateGroupSons) {
            this.gateGroupSons = gateGroupSons;
        }

        public String getDev_type() {
            return dev_type;
        }

        public void setDev_type(String dev_type) {
            this.dev_type = dev_type;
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

        public String getPlan_state() {
            return plan_state;
        }

        public void setPlan_state(String plan_state) {
            this.plan_state = plan_state;
        }

        public int getOn_line_state() {
            return on_line_state;
        }

        public void setOn_line_state(int on_line_state) {
            this.on_line_state = on_line_state;
        }

        public String getOpen_hight() {
            return open_hight;
        }

        public void setOpen_hight(String open_hight) {
            this.open_hight = open_hight;
        }

        public String getOpen_degree() {
            return open_degree;
        }

        public void setOpen_degree(String open_degree) {
            this.open_degree = open_degree;
        }

        public String getInstantaneous_flow() {
            return instantaneous_flow;
        }

        public void setInstantaneous_flow(String instantaneous_flow) {
            this.instantaneous_flow = instantaneous_flow;
        }

    }

    /**
     * Serializable, so a single camera entry can go through Java object serialization without the
     * beans that hold it.
     */
    public static class MyCam implements Serializable{

        private String cam_bh;
        private String bud_bh;
        private String cam_name;
        /**
         * The key, secret, token and expiry are held as plain strings with no checks. Because
         * expireTime is a string, any expiry test must parse it first.
         */
        private String appKey;
        private String appSecret;
        private String accessToken;
        private String expireTime;
        private String deviceSerial;
        /**
         * A primitive int, so an unset channel reads as 0.
         */
        private int channelNo;
        /**
         * Named with a leading capital, unlike the other fields. The setter can assign it without
         * this because its parameter, camUrl, differs in case.
         */
        private String CamUrl;

        public String getCam_bh() {
            return cam_bh;
        }

        public void setCam_bh(String cam_bh) {
            this.cam_bh = cam_bh;
        }

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }

        public String getCam_name() {
            return cam_name;
        }

        public void setCam_name(String cam_name) {
            this.cam_name = cam_name;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public void setDeviceSerial(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public void setChannelNo(int channelNo) {
            this.channelNo = channelNo;
        }

        public String getCamUrl() {
            return CamUrl;
        }

        public void setCamUrl(String camUrl) {
            CamUrl = camUrl;
        }
    }
}
