/*
 * Holds the request body sent when a facility node is saved. It carries the saving user and
 * project, the area number, the node's own number, name, type and note, its parent and child
 * numbers, its map positions and its item rows. In the sample, bud_bh is empty for a new node and
 * holds the node's number when editing. For a first-level node, father_bud_bh is the project
 * facility's number. The bean itself is not Serializable, while its two nested record types are.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提交节点发送给服务端的bean
 **/
public class SaveBuildingBean {

    /**
     * user_bh: "352",//用户编号
     * pj_bh: "",//项目编号
     * bud_bh: "17183",//修改时为当前节点编号，新增时为 ""
     * bud_name: "闸门",//节点名称
     * irriAreaBh: "9432",//分区编号
     * bud_type: "U01U0101",//设施编码
     * bud_memo: "",//备注信息
     * father_bud_bh: "17173",//父标识号(一级设施父标识号为项目设施标识号)
     * sonList: [
     * "17183"//节点所有子标识号
     * ],
     * nodeList: [
     * {
     * coor_x: 120.52852439785741,
     * coor_y: 31.31858810064565
     * }
     * ],
     * itemList: [
     * {
     * item_name: "电机功率",
     * item_value: "ceshi",
     * item_type: "U0101020101"
     * }
     * ]
     */

    public int user_bh;
    public String pj_bh;
    public String bud_bh;
    public String bud_name;
    /**
     * The only private field of the outer bean, reached through getIrriAreaBh and setIrriAreaBh.
     */
    private String irriAreaBh;
    public String bud_type;
    /**
     * Kept as a string and absent from the sample request.
     */
    public String isEnd;

    public String bud_memo;
    public String father_bud_bh;

    /**
     * Child node numbers as strings; in the sample this list holds the same number as bud_bh.
     */
    public List<String> sonList;

    public List<itemList> itemList;

    /**
     * itemList and nodeList are both field names and nested class names. Java resolves
     * List<nodeList> to the class and the bare name to the field.
     */
    public List<nodeList> nodeList;

    public int getUser_bh() {
        return user_bh;
    }

    public void setUser_bh(int user_bh) {
        this.user_bh = user_bh;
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

    public String getIrriAreaBh() {
        return irriAreaBh;
    }

    public void setIrriAreaBh(String irriAreaBh) {
        this.irriAreaBh = irriAreaBh;
    }

    public String getBud_type() {
        return bud_type;
    }

    public void setBud_type(String bud_type) {
        this.bud_type = bud_type;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getBud_memo() {
        return bud_memo;
    }

    public void setBud_memo(String bud_memo) {
        this.bud_memo = bud_memo;
    }

    public String getFather_bud_bh() {
        return father_bud_bh;
    }

    public void setFather_bud_bh(String father_bud_bh) {
        this.father_bud_bh = father_bud_bh;
    }

    public List<String> getSonList() {
        return sonList;
    }

    public void setSonList(List<String> sonList) {
        this.sonList = sonList;
    }

    public List<SaveBuildingBean.itemList> getItemList() {
        return itemList;
    }

    public void setItemList(List<SaveBuildingBean.itemList> itemList) {
        this.itemList = itemList;
    }

    /**
     * Returns the stored list itself, so changes made through it reach the request; it is null
     * until set.
     */
    public List<SaveBuildingBean.nodeList> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<SaveBuildingBean.nodeList> nodeList) {
        this.nodeList = nodeList;
    }

    /**
     * 设置节点位置数据的bean
     */
    public static class nodeList implements Serializable {
        /**
         * Integer rather than int, so number can stay null while the coordinates and status
         * default to 0.
         */
        public Integer number;
        /**
         * Coordinates are doubles so they keep full precision, for example 120.52852439785741 in
         * the sample.
         */
        public double coor_x;
        public double coor_y;
        public int status;  //是否在地图上显示  0 不显示  1  显示

        public Integer getNumber() {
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
     * One item row of the node, holding its name, type code and a note; the outer bean sends these
     * in itemList.
     */
    public static class itemList implements Serializable {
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

}
