/*
 * Holds a username, password and device UID set once by the constructor; only getters expose them,
 * so nothing in this class changes them afterwards.
 */
package valrobex.com.video.model;

/**
 * 摄像头登录信息：账号、密码和设备UID
 */
public class User {
    private String username;
    private String password;
    private String UID;

    public User(String username, String password, String UID) {
        this.username = username;
        this.password = password;
        this.UID = UID;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUID() {
        return UID;
    }
}
