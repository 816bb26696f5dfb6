/*
 * Provides one null-or-empty test used before reading strings, collections, maps and object
 * arrays.
 */
package valrobex.com.distributewater.util;

import java.util.Collection;
import java.util.Map;

/**
 * 判空工具类
 */
public class CheckUtil {

    /**
     * 判断对象是否为空：null、长度为0的字符串（含StringBuilder等CharSequence）、
     * 没有元素的集合/Map/数组为空。数字（包括0）和其他对象只要不为null就不为空，
     * 所以调用方对0要自己再判断（如 user_bh != 0）。
     */
    public static boolean IsEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // Covers String and StringBuilder alike; a string holding only a space has length 1 and is
        // not empty.
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        }
        // Any other non-null object, for example a Boolean false, counts as non-empty.
        return false;
    }
}
