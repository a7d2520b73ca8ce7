/*
 * Implements the NIM SDK message notifier customization interface; all three callbacks ignore
 * their arguments and return null, so no custom notification text, ticker or revoke tip comes from
 * here.
 */
package cn.evmerix.xiaowang.dataBean.netease;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgNotifiterCustomization implements MessageNotifierCustomization {
    @Override
    public String makeNotifyContent(String nick, IMMessage message) {
        return null;
    }

    @Override
    public String makeTicker(String nick, IMMessage message) {
        return null;
    }

    @Override
    public String makeRevokeMsgTip(String revokeAccount, IMMessage message) {
        return null;
    }
}
