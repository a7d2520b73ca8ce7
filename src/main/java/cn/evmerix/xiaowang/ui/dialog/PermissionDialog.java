/*
 * Tip dialog with a caller-supplied title and detail whose button opens this app's system details
 * settings page. Showing it also records a flag on CurrentUser through setCheckLoc. The close
 * button only dismisses.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;

/**
 * 提示用户去设置页面手动授权。
 */
public class PermissionDialog extends BaseTipDialog {

    /**
     * Request code for startActivityForResult, so the host can recognise the return in
     * onActivityResult.
     */
    public static final int REQUEST_SETTINGS = 219;

    private Activity activity;
    private String content;
    private String detail;

    public PermissionDialog(Activity activity, String content, String detail) {
        super(activity);
        this.activity = activity;
        this.content = content;
        this.detail = detail;
    }

    @Override
    String getTitle() {
        return content;
    }

    @Override
    String getMessage() {
        return detail;
    }

    @Override
    String getButtonText() {
        return activity.getString(R.string.to_granted);
    }

    @Override
    void confirm() {
        dismiss();

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with the app's package name selects this app's details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            // If no activity handles the intent, the exception is caught and a toast reports the
            // failure instead.
            activity.startActivityForResult(intent, REQUEST_SETTINGS);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.to_permission_setting_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void show() {
        CurrentUser.getInstance().setCheckLoc(activity, true);
        super.show();
    }

    @Override
    void onCloseClick() {
        dismiss();
    }
}
