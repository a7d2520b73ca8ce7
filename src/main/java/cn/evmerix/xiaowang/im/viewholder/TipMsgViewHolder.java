package cn.evmerix.xiaowang.im.viewholder;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;

/**
 * Draws tip messages in chat in place of the UIKit default; ImInitializer registers it.
 */
public class TipMsgViewHolder extends MsgViewHolderTip {
}
