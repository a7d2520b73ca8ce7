package cn.evmerix.xiaowang.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package name and the version name of an installed package.
 */
public class AppInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Null when the package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
