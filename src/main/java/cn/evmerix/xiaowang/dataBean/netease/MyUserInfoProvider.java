/*
 * Implements the NIM SDK user info provider interface; each of its three methods ignores its
 * arguments and returns null, so this class supplies no user info, notifier display name or
 * notifier avatar.
 */
package cn.evmerix.xiaowang.dataBean.netease;

import android.graphics.Bitmap;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class MyUserInfoProvider implements UserInfoProvider {
    @Override
    public UserInfo getUserInfo(String account) {
        return null;
    }

    @Override
    public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
        return null;
    }

    @Override
    public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
        return null;
    }
}
