/*
 * Sends broadcasts carrying the JPush actions and the EXTRA the receiver reads, addressed to the
 * app's package so the receiver declared in the manifest gets them, then checks which activity it
 * started. push() idles the main looper so the broadcast is handled before the next started
 * activity is read. setUp clears the started activities, so a start left by an earlier test is
 * never mistaken for this one's.
 */
package cn.evmerix.xiaowang.receiver;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;

import cn.evmerix.xiaowang.application.GlobalMessageHelper;
import cn.evmerix.xiaowang.dataBean.MatchUserInfo;
import cn.evmerix.xiaowang.ui.activity.MatchActivity;
import cn.evmerix.xiaowang.ui.activity.message.activity.MessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** JPush broadcasts delivered to the manifest's MyReceiver: a match push opens the match, other pushes count and open the messages. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /** The extra as the server replacement pushes it to the matched user (ApiServer.lastPush). */
    private static final String MATCH_PUSH = "{\"type\":\"1\",\"match_id\":\"7\",\"uid\":\"12\",\"avatar\":\"a.png\",\"nickname\":\"Ann\"}";
    /**
     * A type different from MATCH_PUSH's, so the receiver takes its non-match path.
     */
    private static final String OTHER_PUSH = "{\"type\":\"2\"}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
    }

    private Intent push(String action, String extra) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra));
        ShadowLooper.idleMainLooper();
        // Returns null when the broadcast started nothing; reading the intent removes it, so the
        // next call sees only later starts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedMatchPushStartsMatchActivity() {
        Intent started = push("cn.jpush.android.intent.NOTIFICATION_OPENED", MATCH_PUSH);

        assertEquals(MatchActivity.class.getName(), started.getComponent().getClassName());
        // The receiver marks the start as coming from a push.
        assertEquals(true, started.getBooleanExtra("isFormPush", false));
        // The match user info travels as JSON; the string ids "7" and "12" of the push come back
        // as the numbers 7 and 12.
        MatchUserInfo info = new Gson().fromJson(started.getStringExtra(MatchActivity.EXTRA_MATCH_USER_INFO), MatchUserInfo.class);
        assertEquals(7, info.getMatchId());
        assertEquals(12, info.getUid());
        assertEquals("Ann", info.getNickname());
    }

    @Test
    public void otherPushCountsAndOpensMessageActivity() {
        GlobalMessageHelper.PushCounter counter = GlobalMessageHelper.getInstance().getPushCounter();
        int before = counter.getMessageNotifyCount();

        // A received notification that was not opened starts nothing but raises the message count
        // by one.
        assertEquals(null, push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", OTHER_PUSH));
        assertEquals(before + 1, counter.getMessageNotifyCount());

        Intent started = push("cn.jpush.android.intent.NOTIFICATION_OPENED", OTHER_PUSH);
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        // The raw extra reaches MessageActivity unchanged.
        assertEquals(OTHER_PUSH, started.getStringExtra("cn.jpush.android.EXTRA"));
    }
}
