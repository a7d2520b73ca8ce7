/*
 * Drives MatchActivity through its outcomes against TestServer, starting each test from a fresh
 * pair made by MatchUsers.pairAndMatch, with the first user current and the match in the one-slot
 * array. Most tests open the screen from home with the match serialized by Gson and act as the
 * first user through the UI. They act as the other side through direct requests, via
 * MatchUsers.answerAs or MatchUsers.as, then hand the current user back before idling the main
 * looper so the activity's polling sees the change. Results are read from the latest dialog, the
 * latest toast, the next started activity and the server's lists.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.MatchUserInfo;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendAndBlack;
import cn.evmerix.xiaowang.net.request.FriendListRequest;
import cn.evmerix.xiaowang.net.request.GiveUpMatchRequest;
import cn.evmerix.xiaowang.net.request.MatchListRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A match as home opens it (the matched user as JSON under "matchUserInfo") and as a push opens it. */
@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {
    private Application app;
    /**
     * Array of one element so pairAndMatch can hand back the match it creates while also returning
     * the two profiles; JUnit builds a new instance per test, so each test gets its own slot.
     */
    private final MatchUserInfo[] match = new MatchUserInfo[1];
    /**
     * users[0] asked for the match and is current after setUp; users[1] is the matched side, whose
     * question is "B's city?" with answer "Rome".
     */
    private Profile[] users;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        users = MatchUsers.pairAndMatch(app, match);
    }

    private MatchActivity openFromHome() {
        Intent intent = new Intent(app, MatchActivity.class)
                .putExtra(MatchActivity.EXTRA_MATCH_USER_INFO, new Gson().toJson(match[0]));
        // setup() takes the activity through create, start and resume, so its first requests are
        // already under way when the test gets it.
        return Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
    }

    private static void submit(MatchActivity activity, String answer) {
        ((EditText) activity.findViewById(R.id.et_match_answer)).setText(answer);
        activity.findViewById(R.id.tv_match_submit).performClick();
    }

    /** Waits for the match dialog holding this view and returns it. */
    private static Dialog dialogWith(int viewId) throws Exception {
        // Requiring the given view tells the success dialog from the fail dialog, since both are
        // found through the same latest-dialog lookup.
        MatchUsers.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    @Test
    public void bothRightAnswersEndAsFriendsAndTheDialogOpensTheChat() throws Exception {
        MatchActivity activity = openFromHome();
        assertEquals("B's city?", ((TextView) activity.findViewById(R.id.tv_match_question)).getText().toString());
        // The stored answer is "Rome", so the right-answer toast after "rome" shows the check
        // ignores letter case.
        submit(activity, "rome");
        MatchUsers.waitFor(() -> app.getString(R.string.answer_is_right).equals(ShadowToast.getTextOfLatestToast()));

        // users[1] answers "Cat" to users[0]'s "cat" by direct request, which yields result 1, and
        // users[0] is made current again before the activity's next poll.
        assertEquals(1, MatchUsers.answerAs(app, users[1], match[0].getMatchId(), "Cat", users[0]));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the next status poll sees the other side's right answer
        Dialog dialog = dialogWith(R.id.tv_success_dialog_send);
        // Fetched as users[0], the friend list now has users[1] first, so two right answers made
        // them friends on the server.
        FriendAndBlack friend = TestServer.send(new FriendListRequest(app, new PageReqBean())).getCallback().getData().getFriends().get(0);
        assertEquals(users[1].getUid(), friend.getUid());

        dialog.findViewById(R.id.tv_success_dialog_send).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongAnswerEndsInTheFailDialogWhoseButtonGoesBack() throws Exception {
        MatchActivity activity = openFromHome();
        // "Paris" does not match "Rome", so the fail dialog shows the not-right text.
        submit(activity, "Paris");
        Dialog dialog = dialogWith(R.id.tv_fail_dialog_back_home);
        assertEquals(app.getString(R.string.sorry_answer_not_right), text(dialog, R.id.tv_fail_dialog_answer));
        dialog.findViewById(R.id.tv_fail_dialog_back_home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOtherGivingUpEndsInTheFailDialog() throws Exception {
        MatchActivity activity = openFromHome();
        // users[1] gives up by direct request, which must return status 0; users[0] is then made
        // current again so the activity keeps polling as the asker.
        MatchUsers.as(app, users[1]);
        assertEquals(0, TestServer.send(new GiveUpMatchRequest(app, String.valueOf(match[0].getMatchId()))).getStatus());
        MatchUsers.as(app, users[0]);
        // Five seconds of looper time let the activity's status poll run and find the give-up.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.sorry_for_give_up), text(dialogWith(R.id.tv_fail_dialog_back_home), R.id.tv_fail_dialog_answer));
    }

    @Test
    public void backGivesUpAndGoesHome() throws Exception {
        MatchActivity activity = openFromHome();
        // Back both starts MainActivity and sends the give-up, which lands asynchronously, so the
        // match list is polled until its first entry reads state 40.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MatchUsers.waitFor(() -> TestServer.send(new MatchListRequest(app, new PageReqBean())).getCallback().getData()
                .getMatchPeoples().get(0).getState() == 40);
    }

    @Test
    public void fromAPushItLoadsTheMatchAndTimesOutIntoTheFailDialog() throws Exception {
        // Here the matched side, users[1], is current, as the person a push would reach.
        MatchUsers.as(app, users[1]);
        // The pushed info carries only the match id and the asker's uid, so the question shown
        // below is loaded after launch rather than taken from the extras.
        MatchUserInfo pushed = new MatchUserInfo();
        pushed.setMatchId(match[0].getMatchId());
        pushed.setUid(users[0].getUid());
        // launch starts an intent on the application context; the test takes that intent from the
        // shadow application and builds the activity from it.
        MatchActivity.launch(app, pushed, new Bundle());
        Intent intent = shadowOf(app).getNextStartedActivity();
        MatchActivity activity = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        TextView question = activity.findViewById(R.id.tv_match_question);
        MatchUsers.waitFor(() -> "A's pet?".equals(question.getText().toString()));

        // Thirty seconds of looper time with no answer submitted end in the time-out fail dialog.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.answer_time_out), text(dialogWith(R.id.tv_fail_dialog_back_home), R.id.tv_fail_dialog_answer));
    }
}
