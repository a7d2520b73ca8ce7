// Stands in for JPush's JPushInterface (the push service cannot be had): registration is answered at once with the REGISTRATION broadcast; the alias is kept.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    private static String alias;

    public static void init(Context context) {
        context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(context.getPackageName()));
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
