package valrobex.com.distributewater.bean;

/**
 * 传给服务端的参数
 */
public class PhotoListPostBean {
    /**
     * page	number	分页页码
     dev_bh	string	供水单位的标识号
     find_time	String	查询的时间 yyyy-mm-dd yyyy-mm-dd hh
     size	number	每页多少条数据
     time_type	number	查询的时间类型： 1表示按小时  2表示按天
     data_type	number	类型 1表示过门图片 2表示设施照片


     */
    private String dev_bh;
    /**
     * Request for one page of photos. page and size are int, so if left unset they are sent as 0.
     */
    private int page;

    private int size;
    /**
     * The format follows time_type: 1 (by hour) pairs with yyyy-mm-dd hh, and 2 (by day) pairs
     * with yyyy-mm-dd.
     */
    private String find_time;
    private int time_type;
    private int data_type;  //1 表示过门图片  2表示设施图片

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

    public String getFind_time() {
        return find_time;
    }

    public void setFind_time(String find_time) {
        this.find_time = find_time;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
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
