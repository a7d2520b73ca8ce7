/*
 * Configures the NIM UIKit and SDK hooks the app relies on, all from the single init call. init
 * registers a custom tip-message view holder and sets a session listener whose avatar click opens
 * a friend's profile. It also sets a forward filter that blocks forwarding for every message, sets
 * a revoke filter that blocks none, and registers a revoke observer with the SDK message service.
 * All of this is stored in UIKit and SDK statics, so calling init again replaces the listener and
 * filters and registers one more observer instance.
 */
package cn.evmerix.xiaowang.im;

import android.content.Context;
import android.text.TextUtils;

import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.im.viewholder.TipMsgViewHolder;
import cn.evmerix.xiaowang.ui.activity.FriendActivity;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.wrapper.NimMessageRevokeObserver;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * IM 辅助类集合
 */
public class ImInitializer {
    /**
     * 是否启用 IM UIKit。
     */
    public static final boolean ENABLED = true;

    private static List<PopupMenuItem> popupMenuItems;
    private static RecentCustomization recentCustomization;
    private static SessionCustomization p2pCustomization;
    private static SessionCustomization teamCustomization;
    private static SessionCustomization superTeamCustomization;
    private static SessionCustomization robotCustomization;
    private static SessionCustomization chatRoomCustomization;
    private static NIMPopupMenu popupMenu;

    private static final int SESSION_KIND_P2P = 0;
    private static final int SESSION_KIND_TEAM = 1;
    private static final int SESSION_KIND_SUPER_TEAM = 2;

    /**
     * 初始化 IM UIKit
     */
    public static void init(){
        // The five steps don't use each other's results, so their order can change; only the last
        // one goes through NIMClient instead of NimUIKit.
        registerViewHolders();
        setupSessionListener();
        setupForwardFilter();
        setupRevokeFilter();
        registerRevokeObserver();
    }

    /**
     * 注册派生出来UI的ViewHolder
     */
    private static void registerViewHolders() {
        NimUIKit.registerTipMsgViewHolder(TipMsgViewHolder.class);
    }

    /**
     * 会话事件监听（头像点击等）
     */
    private static void setupSessionListener() {
        // Each call replaces the session listener, so whichever listener is set last is the one
        // used.
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                //只处理他人发送、且账号带 sn_ 前缀的消息
                if (!TextUtils.equals(message.getFromAccount(), "sn_" + CurrentUser.getInstance().getUserId())
                        && message.getFromAccount().startsWith("sn_")) {
                    //去掉前缀后打开资料页
                    String userId = message.getFromAccount().substring(3);
                    // Example: account "sn_1024" opens FriendActivity with user id "1024".
                    // Messages from the current user ("sn_" + own id) are skipped.
                    FriendActivity.start(context, message.getFromNick(), userId);
                }
            }

            // A long press on an avatar and a click on the ack-message receipt have empty handlers
            // and do nothing.
            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {

            }
        });
    }

    /**
     * 转发过滤器，所有消息均不可转发
     */
    private static void setupForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Always true, whatever the message type, sender or session, so no message is
                // offered for forwarding.
                return true;
            }
        });
    }

    /**
     * 撤回过滤器，所有消息均可撤回
     */
    private static void setupRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Always false, so this filter never withholds the revoke option from a message.
                return false;
            }
        });
    }

    /**
     * 注册消息撤回监听
     */
    private static void registerRevokeObserver() {
        // The true flag registers the observer; unregistering with false would need this same
        // instance, which is created inline and not kept.
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(new NimMessageRevokeObserver(), true);
    }
}
