/*
 * Gathers many lookup parameters in one object: user and point identifiers, a type, a position as
 * two doubles, paging and search text. A caller sets only what its lookup needs, and the rest stay
 * null or 0. Nothing here checks which combination is filled.
 */
package valrobex.com.distributewater.bean;

/**
 * 查询父节点、子节点（渠道、水源、闸门、建筑物）请求bean
 * 返回为 base.FatherNodeVoGetBean
 */
public class FatherNodeVoBean {
    private int user_bh;
    private String bud_bh;
    private String bud_type;
    private double lngX;//经度
    private double latY;//纬度
    private int page;
    /**
     * Named size here, while the other paged request beans in this package use page_size.
     */
    private int size;
    private String content;//搜索内容

    public int getUser_bh() {
        return user_bh;
    }

    public void setUser_bh(int user_bh) {
        this.user_bh = user_bh;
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

    public double getLngX() {
        return lngX;
    }

    public void setLngX(double lngX) {
        this.lngX = lngX;
    }

    public double getLatY() {
        return latY;
    }

    public void setLatY(double latY) {
        this.latY = latY;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
