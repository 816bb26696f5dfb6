/*
 * Holds one channel record for saving: scalar fields, a list of string ids in sonList, and two
 * lists of nested records, itemList entries and nodeList entries. There is no logic; every method
 * is a plain getter or setter over one field. Setters keep the list passed in rather than a copy,
 * so a caller who changes that list after setting it changes what the bean holds. Primitive fields
 * read 0 until set, while String, List and Integer fields read null.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

public class SaveChannelVoBean {

    private String dev_sn;

    public String getDev_sn() {
        return dev_sn;
    }

    public void setDev_sn(String dev_sn) {
        this.dev_sn=dev_sn;
    }

    /**
     * Primitive int, so an unset value reads 0 and cannot be told apart from an explicit 0.
     */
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

    private String bud_type;
    public String getBud_type() {
        return bud_type;
    }

    public void setBud_type(String bud_type) {
        this.bud_type = bud_type;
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

    private String bud_memo;
    public String getBud_memo() {
        return bud_memo;
    }

    public void setBud_memo(String bud_memo) {
        this.bud_memo = bud_memo;
    }

    private String irriAreaBh;
    public String getIrriAreaBh() {
        return irriAreaBh;
    }

    public void setIrriAreaBh(String irriAreaBh) {
        this.irriAreaBh = irriAreaBh;
    }

    /**
     * A double cannot hold null, so this reads 0.0 when never set.
     */
    private double contr_area;
    public double getContr_area() {
        return contr_area;
    }

    public void setContr_area(double contr_area) {
        this.contr_area = contr_area;
    }


    private String father_bud_bh;
    public String getFather_bud_bh() {
        return father_bud_bh;
    }
    public void setFather_bud_bh(String father_bud_bh) {
        this.father_bud_bh = father_bud_bh;
    }

    private List<String> sonList;
    public List<String> getSonList() {
        return sonList;
    }

    public void setSonList(List<String> sonList) {
        this.sonList = sonList;
    }

    /**
     * The field has the same name as the nested type itemList declared below. Java keeps type
     * names and field names apart, so List<itemList> here means that nested type, which is a
     * different class from SaveWaterReservoirBean.itemList.
     */
    private List<itemList> itemList;
    public List<itemList> getItemList() {
        return itemList;
    }

    public void setItemList(List<itemList> items) {
        this.itemList = items;
    }

    private List<nodeList> nodeList;
    public List<nodeList> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<nodeList> nodes) {
        this.nodeList = nodes;
    }




    /**
     * This nested entry type implements Serializable on its own, although the enclosing bean does
     * not. Its fields are public, so direct writes bypass the setters, which do nothing beyond
     * assignment anyway.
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
    }

    public  static class nodeList implements Serializable {
        /**
         * A boxed Integer, unlike the double and int fields beside it, so an entry whose number
         * was never set reads null rather than 0, and unboxing it then throws
         * NullPointerException.
         */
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
}
