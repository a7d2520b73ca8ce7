// Stands in for the NIM SDK's StatusBarNotificationConfig: the notification settings the app sets.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public boolean ring;
    public boolean vibrate;
    public String notificationSound;
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
}
