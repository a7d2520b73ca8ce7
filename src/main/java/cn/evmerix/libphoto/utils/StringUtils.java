package cn.evmerix.libphoto.utils;

/**
 * String checks for the photo module and its callers.
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
