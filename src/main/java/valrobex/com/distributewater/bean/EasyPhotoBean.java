/*
 * Holds the text part of a photo report: a position as two doubles, a title and content, coded
 * event type and level, a notice scope and an optional linked point. Values are set one by one and
 * read back unchanged. Nothing here validates them.
 */
package valrobex.com.distributewater.bean;

/**
 * 随手拍上传bean（作为表单中的"JSON"部分，照片为"files"部分）
 */
public class EasyPhotoBean {
    /**
     * Doubles default to 0.0, so an unset position reads as 0,0 rather than as missing.
     */
    private double coor_x;
    private double coor_y;
    private String title;
    private String content;
    private int event_type;//事件类型
    /**
     * A String, while event_type is an int, so the two coded values are compared differently.
     */
    private String level;//事件等级
    private int notice_type;//1：通知领导 2：通知部门 3：通知全员
    private String bud_bh;//关联的固定物

    public double getCoor_x() {
        return coor_x;
    }

    public void setCoor_x(double coor_x) {
        this.coor_x = coor_x;
    }

    public double getCoor_y() {
        return coor_y;
    }

    public void setCoor_y(double coor_y) {
        this.coor_y = coor_y;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    public String getBud_bh() {
        return bud_bh;
    }

    public void setBud_bh(String bud_bh) {
        this.bud_bh = bud_bh;
    }
}
