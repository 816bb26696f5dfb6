/*
 * Carries the query parameters for a history request: a device dev_bh, data_type, time_type, a
 * find_time string, and page and size for paging.
 */
package valrobex.com.distributewater.bean;

/**
 * 历史数据pos
 */

public class GateHistoryPostBean {
    /**
     * The int parameters are 0 until set, so a request built without setPage or setSize carries
     * page 0 and size 0.
     */
    private int data_type;
    private String dev_bh;
    private int page;
    private int size;
    private String find_time;
    private int time_type;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getDev_bh() {
        return dev_bh;
    }

    public void setDev_bh(String dev_bh) {
        this.dev_bh = dev_bh;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getFind_time() {
        return find_time;
    }

    public void setFind_time(String find_time) {
        this.find_time = find_time;
    }

    public int getTime_type() {
        return time_type;
    }

    public void setTime_type(int time_type) {
        this.time_type = time_type;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }
}
