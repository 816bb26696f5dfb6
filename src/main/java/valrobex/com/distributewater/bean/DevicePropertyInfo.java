/*
 * Holds a single identifier string with a getter and setter; it stays null until set.
 */
package valrobex.com.distributewater.bean;

/**
 * 设备二维码解析结果（由QrCodeUtil.deviceQrCodeHandle生成）
 * uid：设备编号，传感器以"07"开头
 */
public class DevicePropertyInfo {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
