package cn.evmerix.xiaowang.dataBean.netease;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Every hook returns null, so this class supplies no custom notification content, ticker or revoke
 * tip.
 */
public class MsgNotifiterCustomization implements MessageNotifierCustomization {
    @Override
    public String makeNotifyContent(String s, IMMessage imMessage) {
        return null;
    }

    @Override
    public String makeTicker(String s, IMMessage imMessage) {
        return null;
    }

    @Override
    public String makeRevokeMsgTip(String s, IMMessage imMessage) {
        return null;
    }
}
