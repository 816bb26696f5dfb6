/*
 * Holds a point's identity, type and project number, plus two lists, items and corner nodes, for a
 * save request. NodeVO declares nothing of its own, so each NodeVO carries only the members it
 * inherits. Serializing this object also requires every list element to be serializable.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 监测点信息采集保存请求bean（作为表单中的"JSON"部分）
 * 字段与CollectPipingRequestVO相同（没有father_bud_bh、itemPicList），角点用NodeVO
 */
public class MeasuringStationRequestVO implements Serializable {
    private String bud_bh;
    private String bud_name;
    private String bud_type;//12：监测点
    private String pj_bh;
    private List<CollFirstInfoGetBean.itemList> itemList;
    /**
     * Typed as NodeVO, so an instance of the parent type cannot be added directly; each element
     * must be a NodeVO.
     */
    private List<NodeVO> nodeList;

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

    public String getPj_bh() {
        return pj_bh;
    }

    public void setPj_bh(String pj_bh) {
        this.pj_bh = pj_bh;
    }

    public List<CollFirstInfoGetBean.itemList> getItemList() {
        return itemList;
    }

    public void setItemList(List<CollFirstInfoGetBean.itemList> itemList) {
        this.itemList = itemList;
    }

    public List<NodeVO> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<NodeVO> nodeList) {
        this.nodeList = nodeList;
    }

    /**
     * 角点：number、coor_x、coor_y，即CollFirstInfoGetBean.nodeList
     */
    public static class NodeVO extends CollFirstInfoGetBean.nodeList {
    }
}
