/*
 * Robolectric tests of the match-question sign-up step. The screen loads its tips from TestServer,
 * a question and answer are typed, and tv_start saves them. A signed-in user ends at MainActivity
 * as the screen finishes. With the token cleared the save is refused: a SaveConfirmDialog shows
 * and the screen stays open. UiWait.until polls here the way waitFor does in the label tests.
 */
package cn.evmerix.xiaowang.ui.activity.user;

import android.widget.EditText;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitMatchQuestionActivityTest {

    /**
     * Gets the shared TestServer once, before any activity in this class is built.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    private InitMatchQuestionActivity open() throws Exception {
        final InitMatchQuestionActivity activity = Robolectric.buildActivity(InitMatchQuestionActivity.class).setup().get();
        final TextView tips = activity.findViewById(R.id.tv_question_tips_title);
        // Non-empty tips text marks that the server reply has been shown.
        UiWait.until(() -> tips.getText().length() > 0);
        ((EditText) activity.findViewById(R.id.et_question_my_question)).setText("My favourite colour?");
        return activity;
    }

    @Test
    public void questionIsSavedAndSignUpEndsAtHome() throws Exception {
        TestServer.signIn(RuntimeEnvironment.getApplication(), "13800000301");
        final InitMatchQuestionActivity activity = open();
        TextView start = activity.findViewById(R.id.tv_start);
        // Start stays disabled until an answer is typed; with "Blue" entered it becomes clickable.
        assertFalse(start.isClickable());
        ((EditText) activity.findViewById(R.id.et_question_my_answer)).setText("Blue");
        assertTrue(start.isClickable());
        // The counter shows the answer length over the limit: "Blue" is 4 characters of 50.
        assertEquals("我的答案4/50", ((TextView) activity.findViewById(R.id.tv_question_my_answer)).getText().toString());
        start.performClick();
        UiWait.until(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSaveShowsTheServerMessage() throws Exception {
        // A null token makes the server refuse the save.
        CurrentUser.getInstance().setToken(null, RuntimeEnvironment.getApplication());
        final InitMatchQuestionActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_question_my_answer)).setText("Blue");
        activity.findViewById(R.id.tv_start).performClick();
        // The dialog is matched by its class name because other dialogs, such as loading ones, may
        // also be the latest shown.
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("SaveConfirmDialog"));
        assertFalse(activity.isFinishing());
    }
}
