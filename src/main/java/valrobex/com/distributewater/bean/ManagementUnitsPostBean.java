/*
 * Carries search criteria and paging, and also the single unit number for a join request. Being
 * Serializable lets the whole set of criteria move between screens in one piece.
 */
package valrobex.com.distributewater.bean;

import java.io.Serializable;

/**
 * 查询供水单位（组织机构）请求bean，也用于提交加入单位申请（只带dep_bh）
 * 在查询页面和结果页面间以Serializable传递
 */
public class ManagementUnitsPostBean implements Serializable {
    private int region_bh;//地区编号
    private String dep_name;//单位名称
    /**
     * A String, while region_bh is an int, so the two identifiers are set and compared
     * differently. A join request leaves every other field at null or 0.
     */
    private String dep_bh;//单位编号
    private int page;
    private int page_size;

    public int getRegion_bh() {
        return region_bh;
    }

    public void setRegion_bh(int region_bh) {
        this.region_bh = region_bh;
    }

    public String getDep_name() {
        return dep_name;
    }

    public void setDep_name(String dep_name) {
        this.dep_name = dep_name;
    }

    public String getDep_bh() {
        return dep_bh;
    }

    public void setDep_bh(String dep_bh) {
        this.dep_bh = dep_bh;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
