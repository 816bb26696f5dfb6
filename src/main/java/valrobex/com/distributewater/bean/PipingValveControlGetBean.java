/*
 * Carries only the status code and message returned after a valve command; there is no payload
 * list to read.
 */
package valrobex.com.distributewater.bean;

/**
 * 阀门操作返回bean（只有code、msg）
 */
public class PipingValveControlGetBean {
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
