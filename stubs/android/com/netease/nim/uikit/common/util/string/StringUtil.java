// Stands in for the NIM UIKit's StringUtil: the empty-string check.
package com.netease.nim.uikit.common.util.string;

public class StringUtil {
    public static boolean isEmpty(String input) {
        return input == null || input.length() == 0;
    }
}
