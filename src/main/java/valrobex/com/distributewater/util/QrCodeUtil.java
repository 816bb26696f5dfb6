package valrobex.com.distributewater.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import valrobex.com.distributewater.bean.DevicePropertyInfo;

/**
 * 设备二维码解析工具
 */
public class QrCodeUtil {

    /**
     * 解析设备二维码。设备标签上的二维码内容是JSON对象，设备编号在 "uid" 字段，
     * 如 {"uid":"0701000000000000000000000001"}，其他字段忽略。
     * 内容为空或不是JSON对象（如摄像头序列号、网址等其他二维码）时返回null，
     * 调用方据此提示"二维码错误"。
     *
     * @param qrcode 扫描得到的二维码内容
     * @return 设备信息，无法解析时为null
     */
    public static DevicePropertyInfo deviceQrCodeHandle(String qrcode) {
        if (CheckUtil.IsEmpty(qrcode)) {
            return null;
        }
        try {
            JsonObject object = new JsonParser().parse(qrcode.trim()).getAsJsonObject();
            return new Gson().fromJson(object, DevicePropertyInfo.class);
        } catch (RuntimeException e) {
            // 不是JSON对象，不是设备二维码
            return null;
        }
    }
}
