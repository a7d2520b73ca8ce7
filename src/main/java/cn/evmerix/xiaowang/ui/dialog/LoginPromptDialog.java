/*
 * Tip dialog with a prompt icon that reports a login. Confirming closes the current activity and,
 * unless skipMain is set, opens MainActivity.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.ui.activity.MainActivity;

/**
 * 提示登录成功的对话框
 */
public class LoginPromptDialog extends BaseTipDialog {

    private Activity activity;
    private boolean skipMain;

    public LoginPromptDialog(Activity activity, boolean skipMain) {
        super(activity);
        this.activity = activity;
        this.skipMain = skipMain;
    }

    @Override
    String getTitle() {
        return getContext().getString(R.string.is_to_login);
    }

    @Override
    String getMessage() {
        return getContext().getString(R.string.the_phone_registered_to_login);
    }

    @Override
    String getButtonText() {
        return getContext().getString(R.string.login);
    }

    @Override
    void confirm() {
        // Order matters: dismiss, toast, finish, then start MainActivity when skipMain is false.
        // startActivity still launches from an activity that is finishing.
        dismiss();
        Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show();

        activity.finish();
        if (!skipMain){
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    }

    @Override
    int getIconResId() {
        return R.mipmap.icon_prompt;
    }
}
