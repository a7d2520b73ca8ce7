/*
 * Robolectric tests of the sign-up label step. LabelsActivity, opened with isInit, lists label
 * titles from TestServer; its grid cells are checked, and the right header button uploads the
 * choice and moves on to InitMatchQuestionActivity. The "more" cell of a title opens
 * LabelChooseActivity, which shows the full list and returns the selection. selectedOnServer reads
 * back what the server stored, so the tests check the upload itself rather than the screen. The
 * chooser tests start LabelChooseActivity directly with JSON extras to check the six-label limit
 * and duplicate custom names.
 */
package cn.evmerix.xiaowang.ui.activity.label.init;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.SelectedAndNonLabels;
import cn.evmerix.xiaowang.dataBean.requestBean.LogoutReqBean;
import cn.evmerix.xiaowang.net.request.LogoutRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SelectedLabelsRequest;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.ui.activity.user.InitMatchQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.evmerix.xiaowang.TestServer.send;
import static cn.evmerix.xiaowang.TestServer.signIn;
import static cn.evmerix.xiaowang.ui.activity.label.LabelTests.layout;
import static cn.evmerix.xiaowang.ui.activity.label.LabelTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LabelsActivityTest {

    /** Sign-up step: LabelsActivity(isInit) from the profile screen. */
    private LabelsActivity openLabels() throws Exception {
        // isInit true opens the screen as the sign-up step, which is the mode that moves on to
        // InitMatchQuestionActivity after saving.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelsActivity.class).putExtra("isInit", true);
        final LabelsActivity activity = Robolectric.buildActivity(LabelsActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_labels_list);
        // Titles arrive in a server reply; the wait ends once the loading dialog is closed, and
        // only then are rows laid out.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        layout(list);
        // The test server has three label titles, so three rows are expected.
        assertEquals(3, list.getChildCount());
        return activity;
    }

    /**
     * title is the row's child index, which stays equal to its position because the list is laid
     * out tall and never scrolled.
     */
    private static ViewGroup cells(RecyclerView list, int title) {
        ViewGroup grid = list.getChildAt(title).findViewById(R.id.gv_label_default_list);
        layout(grid);
        return grid;
    }

    /**
     * The listener can only write to an effectively final variable, so the reply data goes through
     * a one-element array.
     */
    private static SelectedAndNonLabels selectedOnServer(int titleId) {
        final Object[] out = new Object[1];
        SelectedLabelsRequest request = new SelectedLabelsRequest(RuntimeEnvironment.getApplication(), titleId,
                CurrentUser.getInstance().getToken());
        request.setListener(new BaseRequest.ResultListener<RequestResult<SelectedAndNonLabels>>() {
            public void onSuccess(RequestResult<SelectedAndNonLabels> r) {
                out[0] = r.getCallback().getData();
            }

            public void onError(String m) {
            }
        });
        // out[0] is read right after executeSync returns, so this relies on onSuccess having run
        // by then. If the request fails, onError leaves out[0] null and the method returns null.
        request.executeSync(false);
        return (SelectedAndNonLabels) out[0];
    }

    @Test
    public void signUpLabelsLoadShowFiveWithMoreAndSaveAll() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000801");
        LabelsActivity activity = openLabels();
        RecyclerView list = activity.findViewById(R.id.rv_labels_list);
        // six labels under the first title: five cells and the "more" cell
        ViewGroup grid = cells(list, 0);
        // Six children under the first title: five label checkboxes and a sixth cell, the "more"
        // cell, which is not a CheckBox.
        assertEquals(6, grid.getChildCount());
        assertFalse(grid.getChildAt(5) instanceof CheckBox);
        ((CheckBox) grid.getChildAt(1)).performClick();
        ((CheckBox) cells(list, 2).getChildAt(0)).performClick();

        // Saving uploads the checked labels; the next activity is started only after the reply, so
        // the wait below polls for it.
        activity.findViewById(R.id.headRightWarpButton).performClick();
        Intent[] next = new Intent[1];
        // The lambda stores the started intent in the array as it checks for it, because
        // getNextStartedActivity consumes the intent it returns.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(InitMatchQuestionActivity.class.getName(), next[0].getComponent().getClassName());
        // The second cell of title 1 was checked, so the server must store label id "2" under
        // title 1, and exactly one label under title 3.
        assertEquals("2", selectedOnServer(1).getSelected().get(0).getLabelId());
        assertEquals(1, selectedOnServer(3).getSelected().size());
    }

    @Test
    public void failedUploadClosesTheLoadingAndSaysWhy() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000805");
        LabelsActivity activity = openLabels();
        // the session ends on the server (a logout elsewhere) while the screen is open
        LogoutReqBean logout = new LogoutReqBean();
        logout.setToken(CurrentUser.getInstance().getToken());
        send(new LogoutRequest(activity, logout));
        activity.findViewById(R.id.headRightWarpButton).performClick();
        // A failed save must still close the loading dialog, show a toast and start no next
        // screen.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreCellOpensChooserAndCustomLabelComesBackSelected() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000802");
        LabelsActivity labels = openLabels();
        RecyclerView list = labels.findViewById(R.id.rv_labels_list);
        // Cell 5 is the "more" cell; it starts LabelChooseActivity for a result with the intent
        // read below.
        cells(list, 0).getChildAt(5).performClick();
        Intent intent = shadowOf(labels).getNextStartedActivityForResult().intent;
        LabelChooseActivity choose = Robolectric.buildActivity(LabelChooseActivity.class, intent).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("选择你的标签", ((TextView) choose.findViewById(R.id.tv_label_tips_title)).getText().toString());

        // The input dialog closes only when the custom name is accepted, so waiting for it to
        // close confirms that "Hiking" was added.
        Dialog input = addCustomLabel(choose, "Hiking");
        waitFor(() -> !input.isShowing());
        choose.onBackPressed();
        shadowOf(labels).receiveResult(intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        layout(list);
        // The returned custom label has to come back as the first cell of the title, already
        // checked.
        CheckBox first = (CheckBox) cells(list, 0).getChildAt(0);
        assertEquals("Hiking", first.getText().toString());
        assertTrue(first.isChecked());
    }

    /**
     * Returns the input dialog so callers can check whether it closed (name accepted) or stayed
     * open (name refused).
     */
    private static Dialog addCustomLabel(LabelChooseActivity choose, String name) {
        choose.findViewById(R.id.headRightWarpButton).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_custom_label_input)).setText(name);
        input.findViewById(R.id.tv_input_dialog_ok).performClick();
        return input;
    }

    /** The chooser started with the given labels of title 1 and nothing selected. */
    private static LabelChooseActivity chooser(String labelsJson) throws Exception {
        // Starts the chooser on title 1 with the given labels, and "[]" as the selection so that
        // nothing starts checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelChooseActivity.class)
                .putExtra(LabelChooseActivity.EXTRA_LABEL_TITLE_ID, 1)
                .putExtra(LabelChooseActivity.EXTRA_ALL_LABELS, labelsJson)
                .putExtra(LabelChooseActivity.EXTRA_SELECT_LABELS, "[]");
        LabelChooseActivity choose = Robolectric.buildActivity(LabelChooseActivity.class, intent).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return choose;
    }

    @Test
    public void chooserRefusesASeventhLabel() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000803");
        // Builds seven labels, with ids 1 to 7 and names l1 to l7, none selected.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 7; i++) {
            json.append(i > 1 ? "," : "").append("{id:").append(i).append(",name:l").append(i).append(",is_select:false}");
        }
        LabelChooseActivity choose = chooser(json + "]");
        ViewGroup grid = choose.findViewById(R.id.gv_label_list);
        layout(grid);
        // Clicks all seven; the seventh is refused because at most six may be checked.
        for (int i = 0; i < 7; i++) {
            ((CheckBox) grid.getChildAt(i)).performClick();
        }
        assertFalse(((CheckBox) grid.getChildAt(6)).isChecked());
        assertEquals("标签最多选择6个", ShadowToast.getTextOfLatestToast());
        choose.onBackPressed();
        // The result holds the ids of the six accepted labels, in click order.
        assertEquals("[1,2,3,4,5,6]", shadowOf(choose).getResultIntent()
                .getStringExtra(LabelChooseActivity.EXTRA_SELECT_LABELS));
    }

    @Test
    public void chooserRefusesADuplicateCustomLabel() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000804");
        // The only label is named "开朗", so adding a custom label of the same name must be refused.
        LabelChooseActivity choose = chooser("[{id:1,name:开朗,is_select:false}]");
        Dialog input = addCustomLabel(choose, "开朗");
        assertEquals("标签不能重复", ShadowToast.getTextOfLatestToast());
        // On refusal the dialog stays open and the list keeps its single label.
        assertTrue(input.isShowing());
        assertEquals(1, ((RecyclerView) choose.findViewById(R.id.gv_label_list)).getAdapter().getItemCount());
    }
}
