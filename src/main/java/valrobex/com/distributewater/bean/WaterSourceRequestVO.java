/*
 * Holds one request about a node under a project: the user number, the project, node, type, name,
 * irrigation-area, description and parent identifiers, and three lists. It is a plain mutable
 * holder with no validation. Each getter returns the stored reference and each setter replaces it,
 * so nulls and empty strings pass through unchanged.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so Java serialization derives one
 * from the class shape, and adding or removing members changes it.
 */
public class WaterSourceRequestVO implements Serializable {
    /**
     * A primitive int, so a request whose user number was never set reads as 0 rather than null.
     */
    private int user_bh;

    private String pj_bh;//项目编号

    private String bud_bh;//项目下节点编号

    private String bud_type;//项目下节点类型

    private String bud_name;//项目下节点名称

    private String irriAreaBh;//灌区编号

    private String bud_memo;//节点描述

    private String father_bud_bh;//父节点

    /**
     * The three lists are public and also have accessors, so they can be assigned either way. The
     * setters store the caller's list object itself, so later changes by the caller show through
     * here.
     */
    public List<SaveWaterReservoirBean.itemList> itemList;

    /**
     * Element types are nested types of SaveWaterReservoirBean, so changes to those types change
     * what itemList and nodeList carry.
     */
    public List<SaveWaterReservoirBean.nodeList> nodeList;

    /**
     * Unlike the other two lists, sonList holds plain strings rather than structured entries.
     */
    public List<String> sonList;

    public List<SaveWaterReservoirBean.itemList> getItemList() {
        return itemList;
    }

    public void setItemList(List<SaveWaterReservoirBean.itemList> itemList) {
        this.itemList = itemList;
    }

    public List<SaveWaterReservoirBean.nodeList> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<SaveWaterReservoirBean.nodeList> nodeList) {
        this.nodeList = nodeList;
    }

    public List<String> getSonList() {
        return sonList;
    }

    public void setSonList(List<String> sonList) {
        this.sonList = sonList;
    }

    public String getFather_bud_bh() {
        return father_bud_bh;
    }

    public void setFather_bud_bh(String father_bud_bh) {
        this.father_bud_bh = father_bud_bh;
    }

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

    public String getBud_type() {
        return bud_type;
    }

    public void setBud_type(String bud_type) {
        this.bud_type = bud_type;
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

    public String getBud_memo() {
        return bud_memo;
    }

    public void setBud_memo(String bud_memo) {
        this.bud_memo = bud_memo;
    }

}
