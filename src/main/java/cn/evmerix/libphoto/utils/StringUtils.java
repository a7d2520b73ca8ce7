/*
 * Null-or-empty check; a string of spaces counts as non-empty.
 */
package cn.evmerix.libphoto.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null或长度为0时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
