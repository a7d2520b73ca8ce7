package cn.evmerix.xiaowang.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.evmerix.xiaowang.ui.dialog.PermissionDialog;

/**
 * Runtime permission states: 3 granted, 0 refused for good (asked before and the system no longer
 * asks, so only the settings screen can grant it), 1 the system can still ask.
 */
public class PermissionHelper {
    private static final String SP_ASKED = "asked_permissions";

    public int checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return 3;
        }
        boolean asked = activity.getSharedPreferences(SP_ASKED, Context.MODE_PRIVATE).getBoolean(permission, false);
        return asked && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? 0 : 1;
    }

    /**
     * Asks the system when it still can and requestCode is not negative; returns the state before
     * asking. A negative requestCode only checks.
     */
    public int requestPermission(Activity activity, String permission, int requestCode) {
        int state = checkPermission(activity, permission);
        if (state == 1 && requestCode >= 0) {
            activity.getSharedPreferences(SP_ASKED, Context.MODE_PRIVATE).edit().putBoolean(permission, true).apply();
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return state;
    }

    /**
     * Tells the user to grant the permission in the settings screen.
     */
    public void showPermissionTip(Activity activity, String content, String detail) {
        new PermissionDialog(activity, content, detail).show();
    }
}
