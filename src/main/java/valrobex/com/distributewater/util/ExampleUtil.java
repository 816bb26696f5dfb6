package valrobex.com.distributewater.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 极光推送相关的工具方法
 */
public class ExampleUtil {

    /**
     * 校验Tag、Alias：只能是数字、英文字母、中文、下划线和 @!#$&*+=.| 这些字符
     */
    public static boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }
}
