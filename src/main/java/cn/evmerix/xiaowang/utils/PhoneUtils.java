package cn.evmerix.xiaowang.utils;

/**
 * Checks on mobile phone numbers.
 */
public class PhoneUtils {

    /**
     * Eleven digits starting with 1.
     */
    public static boolean isPhoneValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Eleven digits with a mobile prefix, 13x to 19x.
     */
    public static boolean isMobileFormatValid(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
