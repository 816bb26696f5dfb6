/*
 * Holds an organisation's department name, full name, region number and detailed address, each
 * read and written through plain accessors.
 */
package valrobex.com.distributewater.bean;

public class CreateManageOrganizationPostBean {

    private String dep_name;
    private String full_name;
    /**
     * An int, so a region number that was never set reads as 0 rather than null.
     */
    private int region_bh;
    private String region_detail_addre;


    public String getDep_name() {
        return dep_name;
    }

    public void setDep_name(String dep_name) {
        this.dep_name = dep_name;
    }

    public int getRegion_bh() {
        return region_bh;
    }

    public void setRegion_bh(int region_bh) {
        this.region_bh = region_bh;
    }

    public String getRegion_detail_addre() {
        return region_detail_addre;
    }

    public void setRegion_detail_addre(String region_detail_addre) {
        this.region_detail_addre = region_detail_addre;
    }


    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }


}
