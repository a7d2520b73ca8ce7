/*
 * Tip dialog shown after a forced logout. Confirming clears the stored user, calls NimUIKit.logout
 * and opens the login screen.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.content.Intent;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;
import cn.evmerix.xiaowang.ui.activity.user.LoginActivity;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * 强制下线的对话框
 */
public class ForcedLogoutDialog extends BaseTipDialog {

    private BaseActivity activity;

    public ForcedLogoutDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    String getTitle() {
        return activity.getString(R.string.has_logout);
    }

    @Override
    String getMessage() {
        return null;
    }

    @Override
    String getButtonText() {
        return activity.getString(R.string.ok);
    }

    @Override
    void confirm() {
        // The user is cleared and the kit logged out before the login screen starts.
        CurrentUser.getInstance().clear(activity);

        NimUIKit.logout();

        // 跳转到登录
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        // Dismissed after startActivity; the current activity itself is not finished here.
        dismiss();
    }
}
