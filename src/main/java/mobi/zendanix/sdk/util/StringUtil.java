/*
 * Treats null and "" as empty; a blank " " is not.
 */
package mobi.zendanix.sdk.util;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
