// Stand-in for TedPermission (TedPermission.with(context) and its builder): asks through the framework's permission
// request (from a headless fragment) and tells the listener; on a denial it shows the denied message, with a button to
// the app's settings if set.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private boolean gotoSettingButton;
    private String gotoSettingText;
    private String closeText;
    private String deniedMessage;
    private String[] permissions;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setGotoSettingButton(boolean gotoSettingButton) {
        this.gotoSettingButton = gotoSettingButton;
        return this;
    }

    public TedPermission setGotoSettingButtonText(String gotoSettingText) {
        this.gotoSettingText = gotoSettingText;
        return this;
    }

    public TedPermission setDeniedCloseButtonText(String closeText) {
        this.closeText = closeText;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        if (denied().isEmpty()) {
            listener.onPermissionGranted();
        } else {
            // The request runs from a headless fragment added to the caller, so the context must
            // be an Activity here, unlike the library, which asks from its own activity.
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "tedpermission").commit();
        }
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void onResult() {
        List<String> denied = denied();
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        if (deniedMessage != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context).setMessage(deniedMessage)
                    .setNegativeButton(closeText, null);
            if (gotoSettingButton) {
                dialog.setPositiveButton(gotoSettingText, (d, which) -> context.startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))));
            }
            dialog.show();
        }
        // The listener is told at once, while the dialog is still showing, unlike the library,
        // which waits for a button on its denied dialog before reporting.
        listener.onPermissionDenied(denied);
    }

    public static class RequestFragment extends Fragment {
        TedPermission request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(request.permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commit();
            request.onResult();
        }
    }
}
