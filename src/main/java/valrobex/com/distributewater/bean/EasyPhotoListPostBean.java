/*
 * Carries a page request plus a type filter kept as a String, so the codes 0, -1 and 1 to 8 are
 * set as text, for example "-1".
 */
package valrobex.com.distributewater.bean;

/**
 * 随手拍记录列表请求bean
 * type：0 全部，-1 我的，1-8 事件类型
 */
public class EasyPhotoListPostBean {
    private int page;
    private int page_size;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
