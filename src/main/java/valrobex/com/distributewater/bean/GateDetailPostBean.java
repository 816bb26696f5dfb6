/*
 * Carries the body of a deployment request: a target given by dev_bh, bud_bh, bud_type and
 * gate_bh, plus a nodeList of NodeList entries. Each entry repeats dev_bh, bud_bh and bud_type and
 * adds dev_bh_f, dev_type, sonType and bud_name. Every field is a String or a list and is null
 * until set, and no accessor checks or fills in anything. The class is not Serializable, and
 * NodeList is an inner (non-static) class, so it must be created as post.new NodeList().
 */
package valrobex.com.distributewater.bean;

import java.util.List;

/**
 * 部署pos
 */

public class GateDetailPostBean {
    private String dev_bh;
    private String bud_bh;
    private String bud_type;
    private String gate_bh;
    /**
     * Null until setNodeList is called. The getter returns the stored list, so adding to it
     * changes this request.
     */
    private List<NodeList> nodeList;

    public String getBud_type() {
        return bud_type;
    }

    public void setBud_type(String bud_type) {
        this.bud_type = bud_type;
    }

    public String getGate_bh() {
        return gate_bh;
    }

    public void setGate_bh(String gate_bh) {
        this.gate_bh = gate_bh;
    }

    public List<NodeList> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<NodeList> nodeList) {
        this.nodeList = nodeList;
    }

    public String getDev_bh() {
        return dev_bh;
    }

    public void setDev_bh(String dev_bh) {
        this.dev_bh = dev_bh;
    }

    public String getBud_bh() {
        return bud_bh;
    }

    public void setBud_bh(String bud_bh) {
        this.bud_bh = bud_bh;
    }

    /**
     * Per-node fields are independent of the outer ones, so setting the outer bud_type or dev_bh
     * changes no node.
     */
    public class NodeList {
        private String dev_bh_f;
        private String dev_bh;
        private String bud_bh;
        private String bud_type;
        private String dev_type;
        /**
         * sonType is the only camelCase field here, and its accessors are getSonType and
         * setSonType.
         */
        private String sonType;
        private String bud_name;

        public String getBud_name() {
            return bud_name;
        }

        public void setBud_name(String bud_name) {
            this.bud_name = bud_name;
        }

        public String getSonType() {
            return sonType;
        }

        public void setSonType(String sonType) {
            this.sonType = sonType;
        }



        public String getDev_bh_f() {
            return dev_bh_f;
        }

        public void setDev_bh_f(String dev_bh_f) {
            this.dev_bh_f = dev_bh_f;
        }



        public String getDev_type() {
            return dev_type;
        }

        public void setDev_type(String dev_type) {
            this.dev_type = dev_type;
        }

        public String getBud_type() {
            return bud_type;
        }

        public void setBud_type(String bud_type) {
            this.bud_type = bud_type;
        }

        public String getDev_bh() {
            return dev_bh;
        }

        public void setDev_bh(String dev_bh) {
            this.dev_bh = dev_bh;
        }

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }
    }
}
