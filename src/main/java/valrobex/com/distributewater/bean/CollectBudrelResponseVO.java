/*
 * Holds a service reply as a status code, a message and a list of Response entries. Each entry
 * describes one point by project and point numbers, name and type, together with its item, node
 * and picture lists and its SuboGate children. All the types are plain mutable holders. Every
 * getter hands back the stored reference, so changing a list obtained from a getter changes the
 * bean. Any list stays null until its setter runs.
 */
package valrobex.com.distributewater.bean;

import java.util.List;

public class CollectBudrelResponseVO {

    private int code;
    private String msg;
    /**
     * Null until set, so a reply with no entries and a reply that was never filled both need a
     * null check before iterating.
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
     * Static, so a Response can be created on its own, without a CollectBudrelResponseVO around
     * it.
     */
    public static class Response {
        private String pj_bh;
        private String bud_bh;
        private String bud_name;
        private String bud_type;
        /**
         * Public, unlike its sibling fields, so it can be read or replaced directly as well as
         * through getItemList.
         */
        public List<CollFirstInfoGetBean.itemList> itemList;
        private List<CollFirstInfoGetBean.nodeList> nodeList;
        private List<CollFirstInfoGetBean.itemPicList> itemPicList;
        private List<SuboGate> suboGateList;
        /**
         * Stays 0 when never set, so an unset flag reads the same as an explicit 0.
         */
        private int is_update;

        public List<CollFirstInfoGetBean.itemList> getItemList() {
            return itemList;
        }

        public void setItemList(List<CollFirstInfoGetBean.itemList> itemList) {
            this.itemList = itemList;
        }

        public int getIs_update() {
            return is_update;
        }

        public void setIs_update(int is_update) {
            this.is_update = is_update;
        }

        public String getPj_bh() {
            return pj_bh;
        }

        public void setPj_bh(String pj_bh) {
            this.pj_bh = pj_bh;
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

        public String getBud_type() {
            return bud_type;
        }

        public void setBud_type(String bud_type) {
            this.bud_type = bud_type;
        }

        public List<CollFirstInfoGetBean.nodeList> getNodeList() {
            return nodeList;
        }

        public void setNodeList(List<CollFirstInfoGetBean.nodeList> nodeList) {
            this.nodeList = nodeList;
        }

        public List<CollFirstInfoGetBean.itemPicList> getItemPicList() {
            return itemPicList;
        }

        public void setItemPicList(List<CollFirstInfoGetBean.itemPicList> itemPicList) {
            this.itemPicList = itemPicList;
        }

        public List<SuboGate> getSuboGateList() {
            return suboGateList;
        }

        public void setSuboGateList(List<SuboGate> suboGateList) {
            this.suboGateList = suboGateList;
        }
    }

    /**
     * Carries the same point number, name and gate type fields as CollectGateGroupVO, without the
     * coordinates. It is static like Response.
     */
    public static class SuboGate {
        private String bud_bh;
        private String bud_name;
        private String gate_type;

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

        public String getGate_type() {
            return gate_type;
        }

        public void setGate_type(String gate_type) {
            this.gate_type = gate_type;
        }
    }
}
