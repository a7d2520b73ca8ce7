/*
 * Logs in to the NIM UIKit with an account and token, and opens the app's chat screen for a peer
 * account. login wraps the SDK's RequestCallback: on success it records the account with NimUIKit,
 * and in every outcome it forwards the result to an optional LoginCallback. Both open methods
 * strip an "sn_" prefix and build a ChatActivity intent whose session customization sets the chat
 * background colour. The request code then decides how that intent is started. No state is kept
 * between calls.
 */
package cn.evmerix.xiaowang.tools.nim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.ui.activity.ChatActivity;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 云信助手
 */
public class NimHelper {

    /**
     * 登录云信
     *
     * @param account       账户
     * @param token         令牌
     * @param loginCallback 登录回调
     */
    public static void login(final String account, String token, final LoginCallback loginCallback) {
        Log.i("xiaowang_nim", "调用loginNim");
        // An empty account or token returns before any SDK call, so no LoginCallback method ever
        // fires. A null value does not match here and is passed on to LoginInfo.
        if ("".equals(account) || "".equals(token)) {
            return;
        }
        Log.i("xiaowang_nim", "云信登录：account=" + account);
        final LoginInfo info = new LoginInfo(account, token);
        NimUIKit.login(info, new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                // The account is set and marked as logged in on NimUIKit before the caller's
                // onSuccess runs.
                NimUIKit.setAccount(account);
                NimUIKit.loginSuccess(account);
                Log.i("xiaowang_nim", "云信登录成功：account=" + param.getAccount());
                // 回调
                if (loginCallback != null) {
                    loginCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code) {
                Log.i("xiaowang_nim", "云信登录失败：code=" + code);
                // 回调
                if (loginCallback != null) {
                    loginCallback.onFailure();
                }
            }

            @Override
            public void onException(Throwable exception) {
                Log.i("xiaowang_nim", "云信登录异常");
                // The stack trace is printed before the caller is told, and no error detail
                // reaches LoginCallback.
                exception.printStackTrace();
                // 回调
                if (loginCallback != null) {
                    loginCallback.onException();
                }
            }
        });
    }

    /**
     * 打开聊天界面
     *
     * @param activity    活动
     * @param account     帐号
     * @param requestCode 请求码
     */
    public static void openChat(final Activity activity, String account, int requestCode) {
        //如果帐号带有"sn_"前缀，需要去除前缀后才是服务器真实帐号
        if (account.startsWith("sn_")) {
            // For example "sn_1234" becomes "1234", and other accounts pass unchanged. A null
            // account throws at startsWith.
            account = account.substring(3, account.length());
        }
        Intent intent = ChatActivity.createIntent(activity, account, createSessionCustomization(activity), null);
        // A code of 0 or more, such as 0, uses startActivityForResult so the caller's
        // onActivityResult gets the result. A negative code, such as -1, starts the chat with no
        // result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 打开聊天界面
     *
     * @param activity    活动
     * @param account     帐号
     * @param userName    用户名
     * @param requestCode 请求码
     */
    public static void openChatWithName(final Activity activity, String account, String userName, int requestCode) {
        //如果帐号带有"sn_"前缀，需要去除前缀后才是服务器真实帐号
        if (account.startsWith("sn_")) {
            account = account.substring(3, account.length());
        }
        // Same flow as openChat, but userName is passed to the nickname variant of the intent
        // builder.
        Intent intent = ChatActivity.createIntentWithNickname(activity, account, userName, createSessionCustomization(activity), null);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 创建会话定制
     *
     * @param ctx 上下文
     * @return 会话定制
     */
    private static SessionCustomization createSessionCustomization(Context ctx) {
        SessionCustomization customization = new SessionCustomization();
        // A new customization is built on each call. Only the background colour is set, and it is
        // resolved from the app's colour resource with the given context.
        customization.backgroundColor = ContextCompat.getColor(ctx, R.color.colorChatBackground);
        return customization;
    }

    /**
     * 登录回调
     */
    public interface LoginCallback {

        /**
         * For a login that reaches the SDK, exactly one of these three methods is called.
         */
        void onFailure();

        void onException();

        void onSuccess();
    }
}
