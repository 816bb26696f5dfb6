/*
 * Request body for a device's calendar query, carrying the device number, a size, a query time
 * string and an integer time type through plain accessors.
 */
package valrobex.com.distributewater.bean;

public class CalendarPostBean {
    private String dev_bh;
    private int size;
    private String find_time;
    private int time_type;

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
}
