package valrobex.com.distributewater.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，所有数据存在同一个文件里。
 * 保存和读取的类型由值（读取时由默认值）决定：String、Integer、Boolean、Float、Long。
 */
public class SharedPreferencesUtil {

    // 保存在手机里面的文件名
    private static final String FILE_NAME = "share_data";

    /**
     * 保存数据
     */
    public static void saveData(Context context, String key, Object data) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            editor.putString(key, data == null ? null : data.toString());
        }
        editor.apply();
    }

    /**
     * 读取数据，返回值的类型和默认值相同
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else {
            return sp.getString(key, defValue == null ? null : defValue.toString());
        }
    }
}
