/*
 * Carries the values of one point: its point number, name and type, its project, its parent point,
 * and the node, picture and item lists typed by CollFirstInfoGetBean.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if each list it holds, and each element in those
 * lists, is serializable as well. No serialVersionUID is declared, so the default one derived from
 * the class shape applies.
 */
public class CollectPipingRequestVO implements Serializable {
    private String bud_bh;
    private String bud_name;
    private String bud_type;
    private String pj_bh;
    /**
     * Links this point to the one above it by point number. No code here checks that the number
     * refers to an existing point.
     */
    private String father_bud_bh;
    private List<CollFirstInfoGetBean.nodeList> nodeList;
    private List<CollFirstInfoGetBean.itemPicList> itemPicList;
    public List<CollFirstInfoGetBean.itemList> itemList;

    public String getFather_bud_bh() {
        return father_bud_bh;
    }

    public void setFather_bud_bh(String father_bud_bh) {
        this.father_bud_bh = father_bud_bh;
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

    public String getPj_bh() {
        return pj_bh;
    }

    public void setPj_bh(String pj_bh) {
        this.pj_bh = pj_bh;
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

    public List<CollFirstInfoGetBean.itemList> getItemList() {
        return itemList;
    }

    public void setItemList(List<CollFirstInfoGetBean.itemList> itemList) {
        this.itemList = itemList;
    }
}
