/*
 * Checks MatchQuestionActivity, where the current user edits their own match question and answer,
 * against TestServer. Each test makes a new signed-in user with a known question and answer
 * through MatchUsers.user, then builds the screen and saves through the header's right button. The
 * first test waits for the saved values and tips to load, then reads the stored answer back with a
 * QuestionRequest; the second opens with isRequestQuestion set to false and makes the save fail by
 * swapping in a stale token.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.net.request.QuestionRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchQuestionActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loadsTipsAndQuestionThenSavesTheNewAnswer() throws Exception {
        MatchUsers.user(app, "Best food?", "pizza");
        MatchQuestionActivity activity = Robolectric.buildActivity(MatchQuestionActivity.class).setup().get();
        EditText answer = activity.findViewById(R.id.et_question_my_answer);
        TextView tips = activity.findViewById(R.id.tvContent);
        // Loading is asynchronous, so the wait needs both the saved answer and the tips text to
        // have arrived.
        MatchUsers.waitFor(() -> "pizza".equals(answer.getText().toString()) && tips.length() > 0);
        assertEquals("Best food?", ((EditText) activity.findViewById(R.id.et_question_my_question)).getText().toString());
        // The counter reads (5/50) for the five characters of "pizza".
        assertTrue(((TextView) activity.findViewById(R.id.tv_question_my_answer)).getText().toString().contains("(5/50)"));

        // Spaces are typed around the answer, and the stored answer read back below is "pasta", so
        // the save trims them.
        answer.setText(" pasta ");
        activity.findViewById(R.id.headRightButton).performClick();
        // A successful save finishes the screen; the save-success toast is checked after that.
        MatchUsers.waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // A new QuestionRequest with the current token reads the stored question back from the
        // server.
        QuestionRequest stored = new QuestionRequest(app, CurrentUser.getInstance().getToken());
        assertEquals("pasta", TestServer.send(stored).getCallback().getData().getAnswer());
    }

    @Test
    public void emptyAnswerIsRefusedAndAFailedSaveOffersNotSaving() throws Exception {
        MatchUsers.user(app, "Q?", "A");
        MatchQuestionActivity activity = Robolectric.buildActivity(MatchQuestionActivity.class,
                new android.content.Intent(app, MatchQuestionActivity.class).putExtra("isRequestQuestion", false)).setup().get();
        ((EditText) activity.findViewById(R.id.et_question_my_question)).setText("Why?");
        // Only the question is filled, so saving is refused with the please-input-answer toast,
        // checked at once with no looper wait.
        activity.findViewById(R.id.headRightButton).performClick();
        assertEquals(app.getString(R.string.please_input_your_answer), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_question_my_answer)).setText("Because");
        // A token the server does not know makes the save request fail and brings up the tip
        // dialog.
        CurrentUser.getInstance().setToken("stale", app);
        activity.findViewById(R.id.headRightButton).performClick();
        MatchUsers.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_button) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.save_fail), ((TextView) dialog.findViewById(R.id.tv_tip_dialog_content)).getText().toString());
        // The dialog's bottom button, the choice not to save, finishes the screen.
        dialog.findViewById(R.id.tv_bottom_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
