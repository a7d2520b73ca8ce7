/*
 * Robolectric test that ShareUtils.shareWeb starts a chooser wrapping a send intent. The send
 * intent's subject is the domain and its text is the description and the URL joined by a newline.
 * The test also checks that the listener sees start and then result.
 */
package cn.evmerix.libUmeng.share;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.xiaowang.application.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void shareWebHandsTheLinkToTheSystemShareSheet() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Callbacks are recorded in the order they fire, so the last assertion checks both which
        // callbacks ran and in what order. An error or cancel callback would add an entry and fail
        // it.
        final List<String> stages = new ArrayList<>();
        ShareUtils.shareWeb(activity, AppConfig.SHARE_DESCRIPTION, AppConfig.SHARE_DOMAIN,
                ShareUtils.createImage(activity, android.R.drawable.ic_menu_share), AppConfig.SHARE_URL, new UMShareListener() {
                    public void onStart(SHARE_MEDIA media) { stages.add("start"); }
                    public void onResult(SHARE_MEDIA media) { stages.add("result"); }
                    public void onError(SHARE_MEDIA media, Throwable t) { stages.add("error"); }
                    public void onCancel(SHARE_MEDIA media) { stages.add("cancel"); }
                });

        // Robolectric records started activities instead of launching them, and the first one
        // recorded is expected to be the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConfig.SHARE_DOMAIN, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AppConfig.SHARE_DESCRIPTION + "\n" + AppConfig.SHARE_URL, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("[start, result]", stages.toString());
    }
}
