package cn.evmerix.libUmeng.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a web page (title, description and link) through the system share sheet.
 */
public class ShareUtils {

    public static UMImage createImage(Context context, int resId) {
        return new UMImage(context, resId);
    }

    /**
     * The thumbnail does not travel: the share sheet carries text only.
     */
    public static void shareWeb(Activity activity, String description, String title, UMImage thumb, String url, UMShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, description + "\n" + url);
        listener.onStart(SHARE_MEDIA.MORE);
        activity.startActivity(Intent.createChooser(intent, title));
        listener.onResult(SHARE_MEDIA.MORE);
    }
}
