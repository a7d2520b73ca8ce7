/*
 * Exercises the Me area's smaller screens, do-not-disturb, about, version, help and feedback, each
 * built with Robolectric and checked through its views, the next started intent and the latest
 * toast. The server is started once for the class, and screens that load data are awaited with
 * waitFor, which pumps the main looper. Mute and vibrate are read back from the CurrentUser
 * instance. The feedback test signs a user in and seeds ten entries by synchronous requests; it
 * then checks that a page that fails on an ended token is asked for again on the next scroll to
 * the end.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.application.AppConfig;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.requestBean.FeedBackReqBean;
import cn.evmerix.xiaowang.net.request.FeedbackRequest;
import cn.evmerix.xiaowang.ui.activity.user.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me area's screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of idling the main looper and sleeping 20 ms, so callbacks posted by
        // async calls get to run; the final assert fails when the condition never held.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void undisturbedTogglesMuteAndVibrateIntoCurrentUser() {
        // Mute off and vibrate on first, so each click below flips a known value.
        CurrentUser.getInstance().setMute(RuntimeEnvironment.getApplication(), false);
        CurrentUser.getInstance().setVibrate(RuntimeEnvironment.getApplication(), true);
        UndisturbedActivity activity = Robolectric.buildActivity(UndisturbedActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_undisturbed_mute).getVisibility());

        activity.findViewById(R.id.tv_undisturbed_mute).performClick();
        activity.findViewById(R.id.tv_undisturbed_vibration).performClick();

        // Each row click toggles its flag in CurrentUser and its check mark: mute goes from off to
        // on, vibrate from on to off.
        assertTrue(CurrentUser.getInstance().isMute());
        assertFalse(CurrentUser.getInstance().isVibrate());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_undisturbed_mute).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_undisturbed_vibration).getVisibility());
    }

    @Test
    public void aboutOpensVersionAndAgreement() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.olw_about_version).performClick();
        assertEquals(VersionActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.olw_about_agreement).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionShowsTheNewerVersionAndItsUpdateRow() throws Exception {
        final VersionActivity activity = Robolectric.buildActivity(VersionActivity.class).setup().get();
        // The current version is shown at once, while the update row becomes visible only after
        // the version load returns, hence the wait.
        assertEquals("V1.0.0", ((TextView) activity.findViewById(R.id.tv_version_current_V)).getText().toString());
        final View update = activity.findViewById(R.id.tv_version_update);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        assertEquals("V1.1.0", ((TextView) activity.findViewById(R.id.tv_version_last_V)).getText().toString());

        update.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppConfig.SHARE_URL, view.getDataString());
    }

    @Test
    public void helpListsTheEntriesAndOpensFeedback() throws Exception {
        HelpFeedBackActivity activity = Robolectric.buildActivity(HelpFeedBackActivity.class).setup().get();
        final LinearLayout list = activity.findViewById(R.id.ll_help_list);
        // The four help entries arrive asynchronously and are added to the LinearLayout as child
        // views.
        waitFor(() -> list.getChildCount() == 4);

        activity.findViewById(R.id.olw_help_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentThenListedPageByPage() throws Exception {
        // A number no other test here signs in with, so the feedback list holds only this test's
        // entries.
        TestServer.signIn(RuntimeEnvironment.getApplication(), "13900001201");
        for (int i = 0; i < 10; i++) {
            FeedBackReqBean bean = new FeedBackReqBean();
            bean.setContent("earlier " + i);
            // Ten seeded entries plus the one sent below make eleven, and the list shows the
            // eleventh only after the next page is loaded by scrolling to the end.
            new FeedbackRequest(RuntimeEnvironment.getApplication(), bean).executeSync(false);
        }
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        ((EditText) activity.findViewById(R.id.et_feedback_input)).setText("the newest");
        activity.findViewById(R.id.tv_feedback_submit).performClick();
        waitFor(() -> activity.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        // After sending, the newest entry appears at position 0.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "the newest".equals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_feedback_content)).getText().toString()));

        // the next page fails (the session ended) and is asked for again on the next scroll to the end
        String token = CurrentUser.getInstance().getToken();
        // The flag is cleared first, so the failure below can be seen as it turning true.
        CurrentUser.getInstance().setTokenInvalid(false);
        CurrentUser.getInstance().setToken("ended", RuntimeEnvironment.getApplication());
        list.smoothScrollToPosition(9);
        // The page request with the ended token marks the token invalid, which is how the failed
        // load is detected.
        waitFor(() -> CurrentUser.getInstance().isTokenInvalid());
        CurrentUser.getInstance().setToken(token, RuntimeEnvironment.getApplication());
        CurrentUser.getInstance().setTokenInvalid(false);
        // Scrolling back to the top and waiting until the list can scroll down again makes the
        // next scroll a new one to the end.
        list.smoothScrollToPosition(0);
        waitFor(() -> list.canScrollVertically(1));
        list.smoothScrollToPosition(9);
        // The page asked for again brings the eleventh entry.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void emptyFeedbackIsRefused() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback_input)).setText("   ");
        activity.findViewById(R.id.tv_feedback_submit).performClick();
        assertEquals(activity.getString(R.string.feekback_content_no_null), ShadowToast.getTextOfLatestToast());
    }
}
