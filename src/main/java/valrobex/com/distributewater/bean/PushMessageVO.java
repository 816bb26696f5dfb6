/*
 * Holds one custom push message decoded from JSON: a type code, the target user, display texts for
 * a notification, a related record key and six free string slots. Only plain getters and setters
 * are present, so what each field means, including each push_type value, is decided by the code
 * that reads it.
 */
package valrobex.com.distributewater.bean;

/**
 * 极光推送自定义消息内容（EXTRA_MESSAGE中的json）
 */
public class PushMessageVO {
    /**
     * An int, so a message without this key reads as 0, and that 0 is what gets passed on as the
     * flag.
     */
    private int push_type;//推送类型，打开主界面时作为flag传入
    /**
     * An int, so a missing user number reads as 0; CheckUtil.IsEmpty does not treat 0 as empty, so
     * check user_bh != 0 explicitly.
     */
    private int user_bh;
    private String full_name;
    private String push_title;//通知标题
    private String push_content;//通知内容
    /**
     * A String even when it holds a number, so parse it before any numeric use.
     */
    private String push_primary_key;//关联数据的主键
    /**
     * Slots 1 to 6 carry no fixed meaning in this class; their content depends on the sender.
     */
    private String custom_field_1;//自定义字段
    private String custom_field_2;
    private String custom_field_3;
    private String custom_field_4;
    private String custom_field_5;
    private String custom_field_6;

    public int getPush_type() {
        return push_type;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public int getUser_bh() {
        return user_bh;
    }

    public void setUser_bh(int user_bh) {
        this.user_bh = user_bh;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getPush_title() {
        return push_title;
    }

    public void setPush_title(String push_title) {
        this.push_title = push_title;
    }

    public String getPush_content() {
        return push_content;
    }

    public void setPush_content(String push_content) {
        this.push_content = push_content;
    }

    public String getPush_primary_key() {
        return push_primary_key;
    }

    public void setPush_primary_key(String push_primary_key) {
        this.push_primary_key = push_primary_key;
    }

    public String getCustom_field_1() {
        return custom_field_1;
    }

    public void setCustom_field_1(String custom_field_1) {
        this.custom_field_1 = custom_field_1;
    }

    public String getCustom_field_2() {
        return custom_field_2;
    }

    public void setCustom_field_2(String custom_field_2) {
        this.custom_field_2 = custom_field_2;
    }

    public String getCustom_field_3() {
        return custom_field_3;
    }

    public void setCustom_field_3(String custom_field_3) {
        this.custom_field_3 = custom_field_3;
    }

    public String getCustom_field_4() {
        return custom_field_4;
    }

    public void setCustom_field_4(String custom_field_4) {
        this.custom_field_4 = custom_field_4;
    }

    public String getCustom_field_5() {
        return custom_field_5;
    }

    public void setCustom_field_5(String custom_field_5) {
        this.custom_field_5 = custom_field_5;
    }

    public String getCustom_field_6() {
        return custom_field_6;
    }

    public void setCustom_field_6(String custom_field_6) {
        this.custom_field_6 = custom_field_6;
    }
}
