/*
 * Holds just an int status and a message; a new instance keeps code at 0 and msg at null until the
 * setters run.
 */
package valrobex.com.distributewater.bean;

/**
 * 个人信息修改的返回bean（只有code、msg），也作为空的请求体使用
 */
public class PersonBasicInfoBean {
    private int code;
    private String msg;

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
