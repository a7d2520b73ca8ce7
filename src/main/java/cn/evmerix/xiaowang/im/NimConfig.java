/*
 * Builds the SDKOptions the NIM SDK is initialized with. These combine a fixed notification setup
 * from buildNotificationConfig, the user's sound and vibration choices from CurrentUser, and
 * storage, thumbnail, user-info and read-receipt settings. All values are read when
 * buildSdkOptions runs, so later changes to the user's settings are not in the returned object.
 */
package cn.evmerix.xiaowang.im;

import android.content.Context;
import android.graphics.Color;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.ui.activity.MainActivity;

import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class NimConfig {

    /**
     * 配置 SDK 的参数。
     */
    public static SDKOptions buildSdkOptions(Context context) {
        // The ring and vibrate values set by buildNotificationConfig are overwritten on the next
        // lines, so the user's settings are what the SDK receives.
        StatusBarNotificationConfig notificationConfig = buildNotificationConfig();
        SDKOptions options = new SDKOptions();
        notificationConfig.vibrate = CurrentUser.getInstance().isVibrate();
        // Ring is the inverse of mute: a muted user gets ring false, while vibrate still follows
        // its own setting.
        notificationConfig.ring = !CurrentUser.getInstance().isMute();
        // 配置通知栏配置类
        options.statusBarNotificationConfig = notificationConfig;
        // 预加载消息附件
        options.preloadAttach = true;
        // SDK 数据存储根目录
        options.sdkStorageRootPath = AppUtils.getCacheDirPath(context);
        // 配置聊天界面的缩略图最大边长度
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();
        // 用户信息提供者
        options.userInfoProvider = new NimUserInfoProvider(context);
        // 开启会话已读回执
        options.sessionReadAck = true;
        // 开启动图缩略图
        options.animatedImageThumbnailEnabled = true;
        // 异步初始化 SDK
        options.asyncInitSDK = true;
        options.reducedIM = false;
        // 检查 manifest 配置
        options.checkManifestConfig = true;
        // team ack 开关
        options.enableTeamMsgAck = true;
        // 设置撤回消息是否检查计入未读数
        options.shouldConsiderRevokedMessageUnreadCount = true;
        options.appKey = "YOUR_NIM_APP_KEY";
        options.loginCustomTag = "登录自定义字段";
        return options;
    }

    private static StatusBarNotificationConfig buildNotificationConfig() {
        // 通知栏配置
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MainActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.mipmap.ic_launcher;

        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED stays on for 1000 ms, then off for 1500 ms, giving a 2.5-second cycle.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://cn.evmerix.xiaowang/raw/msg";
        config.ring = true;
        config.vibrate = true;

        return config;
    }

}
