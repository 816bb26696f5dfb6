/*
 * Holds one reservoir record for saving, shaped like the channel record in SaveChannelVoBean plus
 * is_meas_water and gate_group_bh, with itemList entries that may carry their own gateList. There
 * is no logic: each method reads or assigns one field. Its nested itemList and nodeList are
 * separate types from the same-named ones in SaveChannelVoBean, so entries cannot be moved between
 * the two beans without copying field by field. Lists are stored as given, not copied.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

public class SaveWaterReservoirBean {

    private String dev_sn;

    public String getDev_sn() {
        return dev_sn;
    }

    public void setDev_sn(String dev_sn) {
        this.dev_sn = dev_sn;
    }

    /**
     * Reads 0 until set; nothing in this bean checks its value.
     */
    private int is_meas_water;
    public int getIs_meas_water() {
        return is_meas_water;
    }
    public void setIs_meas_water(int is_meas_water) {
        this.is_meas_water = is_meas_water;
    }



    private String bud_type;
    public String getBud_type() {
        return bud_type;
    }
    public void setBud_type(String bud_type) {
        this.bud_type = bud_type;
    }

    private int user_bh;
    public int getUser_bh() {
        return user_bh;
    }
    public void setUser_bh(int user_bh) {
        this.user_bh = user_bh;
    }

    private String pj_bh;
    public String getPj_bh() {
        return pj_bh;
    }
    public void setPj_bh(String pj_bh) {
        this.pj_bh = pj_bh;
    }

    private String bud_bh;
    public String getBud_bh() {
        return bud_bh;
    }
    public void setBud_bh(String bud_bh) {
        this.bud_bh = bud_bh;
    }

    private String bud_name;
    public String getBud_name() {
        return bud_name;
    }
    public void setBud_name(String bud_name) {
        this.bud_name = bud_name;
    }

    private String irriAreaBh;
    public String getIrriAreaBh() {
        return irriAreaBh;
    }
    public void setIrriAreaBh(String irriAreaBh) {
        this.irriAreaBh = irriAreaBh;
    }

    private String bud_memo;
    public String getBud_memo() {
        return bud_memo;
    }
    public void setBud_memo(String bud_memo) {
        this.bud_memo = bud_memo;
    }

    private String father_bud_bh;
    public String getFather_bud_bh() {
        return father_bud_bh;
    }
    public void setFather_bud_bh(String father_bud_bh) {
        this.father_bud_bh = father_bud_bh;
    }

    /**
     * Unlike the other fields here, sonList, itemList and nodeList are public. Callers can replace
     * them directly as well as through the setters, and both routes just assign the reference.
     */
    public List<String> sonList;
    public List<String> getSonList() {
        return sonList;
    }
    public void setSonList(List<String> sonList) {
        this.sonList = sonList;
    }

    public List<itemList> itemList;
    public List<itemList> getItemList() {
        return itemList;
    }
    public void setItemList(List<itemList> items) {
        this.itemList = items;
    }

    public List<nodeList> nodeList;
    public List<nodeList> getNodeList() {
        return nodeList;
    }
    public void setNodeList(List<nodeList> nodes) {
        this.nodeList = nodes;
    }

    private String gate_group_bh;
    public String getGate_group_bh() {
        return gate_group_bh;
    }
    public void setGate_group_bh(String gate_group_bh) {
        this.gate_group_bh = gate_group_bh;
    }


    /**
     * Has the same fields as SaveChannelVoBean.nodeList but is a distinct class. number is a boxed
     * Integer and reads null when unset, while coor_x, coor_y and status read 0.
     */
    public  static class nodeList implements Serializable {
        public Integer number;
        public Integer getNumber() {
            return number;
        }
        public void setNumber(Integer number) {
            this.number = number;
        }

        public double coor_x;
        public double getCoor_x() {
            return coor_x;
        }
        public void setCoor_x(double coor_x) {
            this.coor_x = coor_x;
        }

        public double coor_y;
        public double getCoor_y() {
            return coor_y;
        }
        public void setCoor_y(double coor_y) {
            this.coor_y = coor_y;
        }

        public int status;
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Extends the channel version of this entry type with gateList, whose element type is nested
     * inside CollFirstInfoGetBean.itemList, so this entry depends on that class.
     */
    public  static class itemList implements Serializable {

        public String item_name;
        public String getItem_name() {
            return item_name;
        }
        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String item_type;
        public String getItem_type() {
            return item_type;
        }
        public void setItem_type(String item_type) {
            this.item_type = item_type;
        }

        public String memo;
        public String getMemo() {
            return memo;
        }
        public void setMemo(String memo) {
            this.memo = memo;
        }

        /**
         * Null until set. The setter stores the given list itself, so later changes to that list
         * show through this entry.
         */
        public List<CollFirstInfoGetBean.itemList.GateCVo> gateList;
        public List<CollFirstInfoGetBean.itemList.GateCVo> getGateList() {
            return gateList;
        }

        public void setGateList(List<CollFirstInfoGetBean.itemList.GateCVo> gateList) {
            this.gateList = gateList;
        }

    }
}
