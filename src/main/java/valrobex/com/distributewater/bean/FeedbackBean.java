/*
 * Serves both directions. The three request fields are set before submitting, and code and msg are
 * filled from the reply, all in one object.
 */
package valrobex.com.distributewater.bean;

/**
 * 意见反馈bean（提交sw_bh、user_bh、feedback_content，返回code、msg）
 */
public class FeedbackBean {
    private String sw_bh;//水文编号
    /**
     * Int, so 0 when not set.
     */
    private int user_bh;
    private String feedback_content;//反馈内容
    /**
     * Belong to the reply; in a freshly built request they read 0 and null.
     */
    private int code;
    private String msg;

    public String getSw_bh() {
        return sw_bh;
    }

    public void setSw_bh(String sw_bh) {
        this.sw_bh = sw_bh;
    }

    public int getUser_bh() {
        return user_bh;
    }

    public void setUser_bh(int user_bh) {
        this.user_bh = user_bh;
    }

    public String getFeedback_content() {
        return feedback_content;
    }

    public void setFeedback_content(String feedback_content) {
        this.feedback_content = feedback_content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
