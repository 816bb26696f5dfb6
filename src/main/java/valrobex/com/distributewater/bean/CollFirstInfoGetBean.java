/*
 * Holds a server reply for node details: a code, a message and a list of response entries. Each
 * entry carries area and channel figures, upstream and downstream names, a status, device and gate
 * group numbers and control coordinates. Each entry also nests lists of record periods, child
 * nodes, items with their gate lists, item pictures and positioned nodes. Every type is
 * Serializable so a reply can be passed between screens whole; sonbudList and BscType are inner
 * classes, so each of their instances also holds a reference to the outer bean.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class must stay Serializable, because serializing a BscType or sonbudList instance
 * also writes its enclosing bean.
 */
public class CollFirstInfoGetBean  implements Serializable {

    public int code;
    public String msg;
    /**
     * Public and also exposed through an accessor pair; it stays null until set.
     */
    public List<response> response;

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

    public List<response> getResponse() {
        return response;
    }

    public void setResponse(List<response> response) {
        this.response = response;
    }

    /**
     * Mixes public and private fields. The private ones (dev_sn, gate_group_bh, is_meas_water,
     * irriAreaBh and bscTypes) can be reached only through their accessors.
     */
    public static class response implements Serializable {
        /**
         * contr_area : 控制面积
         * channel_length : 渠道长
         * fixty_length : 渠道衬砌长
         * up_bud_name : 上级渠系
         * up_bud_bh : 上级渠系
         * son_bud_name : 下级渠系
         * bud_status : 状态
         * irri_system_num : 灌区位置
         * bscTypes : [{"record_bh":1,"record_name":"08-09年度"},{"record_bh":2,"record_name":"15-16年度"}]
         */
        public String contr_area;
        /**
         * The lengths are primitive doubles, so a missing value reads as 0.0, while contr_area is
         * a String and may be null.
         */
        public double channel_length;
        public double fixty_length;
        public String up_bud_name;
        public String up_bud_bh;
        public String son_bud_name;
        public String bud_status;
        /**
         * An int, so an absent value reads as 0.
         */
        public int irri_system_num;
        private String dev_sn;
        private String gate_group_bh;
        /**
         * Primitive int flag that defaults to 0 when not set.
         */
        private int is_meas_water;
        public String bud_bh;
        public String bud_type;
        public String irri_system_default_name;
        public String bud_name;
        public String bud_memo;
        /**
         * Default to 0.0 when never set, which looks the same as a real origin point.
         */
        public double head_control_y;
        public double head_control_x;
        private String irriAreaBh;
        /**
         * Primitive int, so an unset value is 0.
         */
        public int is_update;

        public int getIs_update() {
            return is_update;
        }

        public void setIs_update(int is_update) {
            this.is_update = is_update;
        }

        /**
         * Private, unlike the lists below; each element keeps a reference to the bean it was
         * created with.
         */
        private List<BscType> bscTypes;
        /**
         * Public like the next three lists, and null until set, so callers iterating them must
         * check.
         */
        public List <sonbudList> sonbudList;
        public List <itemList> itemList;
        public List <nodeList> nodeList;
        public List <itemPicList> itemPicList;
        /**
         * Primitive int that defaults to 0.
         */
        public int is_exist;

        public List<BscType> getBscTypes() {
            return bscTypes;
        }

        public void setBscTypes(List<BscType> bscTypes) {
            this.bscTypes = bscTypes;
        }

        public String getDev_sn() {
            return dev_sn;
        }

        public void setDev_sn(String dev_sn) {
            this.dev_sn = dev_sn;
        }

        public String getGate_group_bh() {
            return gate_group_bh;
        }

        public void setGate_group_bh(String gate_group_bh) {
            this.gate_group_bh = gate_group_bh;
        }

        public int getIs_meas_water() {
            return is_meas_water;
        }

        public void setIs_meas_water(int is_meas_water) {
            this.is_meas_water = is_meas_water;
        }

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }

        public String getBud_type() {
            return bud_type;
        }

        public void setBud_type(String bud_type) {
            this.bud_type = bud_type;
        }

        public String getIrriAreaBh() {
            return irriAreaBh;
        }

        public void setIrriAreaBh(String irriAreaBh) {
            this.irriAreaBh = irriAreaBh;
        }

        public int getIs_exist() {
            return is_exist;
        }

        public void setIs_exist(int is_exist) {
            this.is_exist = is_exist;
        }

        public String getIrri_system_default_name() {
            return irri_system_default_name;
        }

        public void setIrri_system_default_name(String irri_system_default_name) {
            this.irri_system_default_name = irri_system_default_name;
        }

        public String getBud_name() {
            return bud_name;
        }

        public void setBud_name(String bud_name) {
            this.bud_name = bud_name;
        }

        public String getBud_memo() {
            return bud_memo;
        }

        public void setBud_memo(String bud_memo) {
            this.bud_memo = bud_memo;
        }

        public String getContr_area() {
            return contr_area;
        }

        public void setContr_area(String contr_area) {
            this.contr_area = contr_area;
        }

        public double getChannel_length() {
            return channel_length;
        }

        public void setChannel_length(double channel_length) {
            this.channel_length = channel_length;
        }

        public double getFixty_length() {
            return fixty_length;
        }

        public void setFixty_length(double fixty_length) {
            this.fixty_length = fixty_length;
        }

        public String getUp_bud_name() {
            return up_bud_name;
        }

        public void setUp_bud_name(String up_bud_name) {
            this.up_bud_name = up_bud_name;
        }

        public String getUp_bud_bh() {
            return up_bud_bh;
        }

        public void setUp_bud_bh(String up_bud_bh) {
            this.up_bud_bh = up_bud_bh;
        }

        public String getSon_bud_name() {
            return son_bud_name;
        }

        public void setSon_bud_name(String son_bud_name) {
            this.son_bud_name = son_bud_name;
        }

        public String getBud_status() {
            return bud_status;
        }

        public void setBud_status(String bud_status) {
            this.bud_status = bud_status;
        }

        public int getIrri_system_num() {
            return irri_system_num;
        }

        public void setIrri_system_num(int irri_system_num) {
            this.irri_system_num = irri_system_num;
        }

        public double getHead_control_x() {
            return head_control_x;
        }

        public void setHead_control_x(double head_control_x) {
            this.head_control_x = head_control_x;
        }

        public double getHead_control_y() {
            return head_control_y;
        }

        public void setHead_control_y(double head_control_y) {
            this.head_control_y = head_control_y;
        }

        public List <sonbudList> getSonbudList() {
            return sonbudList;
        }

        public void setSonbudList(List <sonbudList> sonbudList) {
            this.sonbudList = sonbudList;
        }

        public List <itemList> getItemList() {
            return itemList;
        }

        public void setItemList(List <itemList> itemList) {
            this.itemList = itemList;
        }

        public List <nodeList> getNodeList() {
            return nodeList;
        }

        public void setNodeList(List <nodeList> nodeList) {
            this.nodeList = nodeList;
        }

        public List <itemPicList> getItemPicList() {
            return itemPicList;
        }

        public void setItemPicList(List <itemPicList> itemPicList) {
            this.itemPicList = itemPicList;
        }


    }
    /**
     * Static nested, so it can be built without an outer instance; it describes a positioned point
     * with a boxed number and an int status.
     */
    public static class nodeList  implements Serializable  {

        public double coor_x;
        public double coor_y;
        /**
         * Boxed, so an absent number stays null; getNumber returns it unchanged, and unboxing it
         * to int throws NullPointerException.
         */
        public Integer number;
        private String bud_bh;
        /**
         * A primitive int status, unlike the String bud_status of response entries.
         */
        public int  status;

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }




        public Integer  getNumber() {
            return number;
        }

        public void setNumber(Integer number) {
            this.number = number;
        }
        public double getCoor_x() {
            return coor_x;
        }

        public void setCoor_x(double coor_x) {
            this.coor_x = coor_x;
        }

        public double getCoor_y() {
            return coor_y;
        }

        public void setCoor_y(double coor_y) {
            this.coor_y = coor_y;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Has the same three text fields as itemList but no gate list.
     */
    public static class itemPicList  implements Serializable  {

        public String item_name;
        public String item_type;
        public String memo;

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getItem_type() {
            return item_type;
        }

        public void setItem_type(String item_type) {
            this.item_type = item_type;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }

    /**
     * An item whose gateList nests GateCVo entries, each a memo with an integer sluice mark.
     */
    public static class itemList  implements Serializable {

        public String item_name;
        public String item_type;
        public String memo;
        /**
         * Null until set, so callers must check before iterating.
         */
        public List<GateCVo> gateList;

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getItem_type() {
            return item_type;
        }

        public void setItem_type(String item_type) {
            this.item_type = item_type;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public List<GateCVo> getGateList() {
            return gateList;
        }

        public void setGateList(List<GateCVo> gateList) {
            this.gateList = gateList;
        }

        /**
         * Static nested inside itemList, so it needs no enclosing instance.
         */
        public static class GateCVo implements Serializable {
            public String memo;
            /**
             * Primitive int, so an absent value reads as 0.
             */
            public int sluice_mark;

            public int getSluice_mark() {
                return sluice_mark;
            }

            public void setSluice_mark(int sluice_mark) {
                this.sluice_mark = sluice_mark;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }
        }
    }
    /**
     * Non-static inner class: building it directly takes the form outer.new sonbudList(), and each
     * instance keeps a reference to that bean.
     */
    public class sonbudList  implements Serializable {

        /**
         * The only field: the child node's number.
         */
        public String bud_bh;

        public String getBud_bh() {
            return bud_bh;
        }

        public void setBud_bh(String bud_bh) {
            this.bud_bh = bud_bh;
        }
    }
    /**
     * Also a non-static inner class that needs an enclosing instance to be constructed directly.
     * Like the other nested types, it implements Serializable.
     */
    public class BscType implements Serializable {
        /**
         * record_bh : 1
         * record_name : 08-09年度
         */

        private int record_bh;
        /**
         * Paired with record_bh, an int that reads as 0 when unset.
         */
        private String record_name;

        public int getRecord_bh() {
            return record_bh;
        }

        public void setRecord_bh(int record_bh) {
            this.record_bh = record_bh;
        }

        public String getRecord_name() {
            return record_name;
        }

        public void setRecord_name(String record_name) {
            this.record_name = record_name;
        }
    }
}
