/*
 * Carries paging plus one level of region filtering. For example, region_level 2 with region_bh
 * 110000 asks for the cities under that province.
 */
package valrobex.com.distributewater.bean;

/**
 * 行政区划查询请求bean
 * region_level：1 省 2 市 3 区县 4 乡镇；region_bh：上级区划编号（省级为0）
 */
public class DirectorPostBean {
    /**
     * All four fields are ints that default to 0, so an unset page_size reads 0.
     */
    private int page;
    private int page_size;
    private int region_level;
    private int region_bh;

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

    public int getRegion_level() {
        return region_level;
    }

    public void setRegion_level(int region_level) {
        this.region_level = region_level;
    }

    public int getRegion_bh() {
        return region_bh;
    }

    public void setRegion_bh(int region_bh) {
        this.region_bh = region_bh;
    }
}
