/*
 * Handles JPush broadcasts by intent action: registration and custom-message actions are only
 * logged, while notification arrival and notification tap both parse the JSON in the
 * cn.jpush.android.EXTRA extra into a PushMessageBean. Type "1" is a match. On arrival, a match
 * opens MatchActivity only when the app is in the foreground and MatchActivity is not already on
 * top, then bumps the global match counter; other types bump the message counter. On a tap, a
 * match opens MatchActivity and any other type opens MessageActivity with the original extras.
 */
package cn.evmerix.xiaowang.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.evmerix.xiaowang.application.GlobalMessageHelper;
import cn.evmerix.xiaowang.dataBean.MatchUserInfo;
import cn.evmerix.xiaowang.dataBean.PushMessageBean;
import cn.evmerix.xiaowang.ui.activity.MatchActivity;
import cn.evmerix.xiaowang.ui.activity.message.activity.MessageActivity;

import com.google.gson.Gson;

import java.util.List;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    private NotificationManager notificationManager;
    private ActivityManager activityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle);

        // A null action matches none of these literals and falls through to the final log line.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "JPush 用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            handleNotificationReceived(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            handleNotificationOpened(context, bundle);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 处理收到通知事件
     *
     * @param context
     * @param bundle
     */
    private void handleNotificationReceived(Context context, Bundle bundle) {
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        Log.d(TAG, extra);

        PushMessageBean message = new Gson().fromJson(extra, PushMessageBean.class);

        // type 1 匹配，其它为消息
        if (TextUtils.equals("1", message.getType())) {
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            boolean isForeground = isAppInForeground(activityManager, context);
            // In the background nothing is launched, but the match counter below is still
            // incremented.
            if (isForeground) {// 在可见状态不是匹配页面
                // Only the most recent task is inspected; comparing its top activity's full class
                // name keeps a MatchActivity already on top from being launched again.
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                ComponentName componentName = runningTaskInfo.topActivity;
                String className = componentName.getClassName();
                if (!TextUtils.equals(className, "cn.evmerix.xiaowang.ui.activity.MatchActivity")) {
                    MatchUserInfo entity = new MatchUserInfo();
                    // match_id and uid must be numeric strings; otherwise Integer.parseInt throws
                    // and the counter update below is skipped.
                    entity.setMatchId(Integer.parseInt(message.getMatch_id()));
                    entity.setAvatarUrl(message.getAvatar());
                    entity.setUid(Integer.parseInt(message.getUid()));
                    entity.setNickname(message.getNickname());

                    MatchActivity.launch(context, entity, bundle);
                }
            }

            // Incremented for every type "1" arrival whether or not a screen opened, e.g. 2
            // becomes 3.
            GlobalMessageHelper.getInstance().getPushCounter().setMatchNotifyCount(GlobalMessageHelper.getInstance().getPushCounter().getMatchNotifyCount() + 1);
        } else {
            // Also reached for a null type, since TextUtils.equals is null-safe and treats null as
            // equal only to null.
            GlobalMessageHelper.getInstance().getPushCounter().setMessageNotifyCount(GlobalMessageHelper.getInstance().getPushCounter().getMessageNotifyCount() + 1);
        }
    }

    /**
     * 处理收到的通知点击事件
     *
     * @param context
     * @param bundle
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        Log.d(TAG, extra);

        PushMessageBean message = new Gson().fromJson(extra, PushMessageBean.class);

        // type 1 匹配，其它为消息
        if (TextUtils.equals(message.getType(), "1")) {
            // Unlike the arrival path, a tap launches without a foreground check and changes no
            // counter.
            MatchUserInfo entity = new MatchUserInfo();
            entity.setMatchId(Integer.parseInt(message.getMatch_id()));
            entity.setAvatarUrl(message.getAvatar());
            entity.setUid(Integer.parseInt(message.getUid()));
            entity.setNickname(message.getNickname());

            MatchActivity.launch(context, entity, bundle);
        } else {
            Intent newIntent = new Intent(context, MessageActivity.class);
            newIntent.putExtras(bundle);
            // Needed because the activity is started from a receiver Context, not from an
            // Activity.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
        }
    }

    /**
     * True only if a process named exactly as the package has IMPORTANCE_FOREGROUND; a null
     * process list counts as background, and a process with a suffixed name does not match.
     */
    private boolean isAppInForeground(ActivityManager am, Context context) {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        final String packageName = context.getPackageName();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcesses) {
            if (appProcessInfo.processName.equals(packageName) && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
