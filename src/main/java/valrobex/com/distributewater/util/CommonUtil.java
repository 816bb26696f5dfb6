/*
 * Offers a phone-number format check and a yyyy-MM-dd date parser.
 */
package valrobex.com.distributewater.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * 校验手机号：1开头的11位数字
     */
    public static boolean checkPhoneNum(String phone) {
        // matches needs the whole string to fit, so a leading +86 or a trailing space makes it
        // false; null also gives false.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 字符串（yyyy-MM-dd）转日期，格式不对时返回null
     */
    public static Date str_to_date(String str) {
        // A new formatter per call, so no instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
