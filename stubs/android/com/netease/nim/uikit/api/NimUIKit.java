// Stands in for the NIM UIKit's NimUIKit (the IM cloud cannot be had): login answers from the account and token given; the hooks the app installs are kept.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimUIKit {
    private static String account;
    private static Class<? extends MsgViewHolderTip> tipMsgViewHolder;
    private static SessionEventListener sessionListener;
    private static MsgForwardFilter msgForwardFilter;
    private static MsgRevokeFilter msgRevokeFilter;

    public static void init(Context context) {
    }

    /**
     * Succeeds for a non-empty account and token; otherwise fails with 302, the cloud's wrong account or token.
     */
    public static void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            callback.onFailed(302);
        } else {
            callback.onSuccess(info);
        }
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static void loginSuccess(String account) {
        NimUIKit.account = account;
    }

    public static void logout() {
        account = null;
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderTip> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        msgForwardFilter = filter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }
}
