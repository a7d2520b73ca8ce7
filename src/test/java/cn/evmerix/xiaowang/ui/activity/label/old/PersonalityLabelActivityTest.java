/*
 * Robolectric tests of the older personality label flow. PersonalityLabelActivity lists label
 * titles, and clicking a title opens PersonalLabelChooseActivity for a result. After the chooser
 * saves, the list screen reloads on resume and shows the chosen labels in that title's inner list.
 * The remaining tests start the chooser straight on one title id and drive its GridView through
 * performItemClick, including the custom-label input dialog and a title id the server does not
 * know.
 */
package cn.evmerix.xiaowang.ui.activity.label.old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import cn.evmerix.xiaowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.evmerix.xiaowang.TestServer.signIn;
import static cn.evmerix.xiaowang.ui.activity.label.LabelTests.layout;
import static cn.evmerix.xiaowang.ui.activity.label.LabelTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalityLabelActivityTest {

    @Test
    public void titleOpensChooserWhoseSelectionIsSavedAndListed() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000811");
        Context app = RuntimeEnvironment.getApplication();
        // start is called on the Kotlin companion with the application context, so the started
        // intent is read from the application's shadow rather than from an activity.
        PersonalityLabelActivity.Companion.start(app, false);
        ActivityController<PersonalityLabelActivity> controller =
                Robolectric.buildActivity(PersonalityLabelActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        PersonalityLabelActivity activity = controller.get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView titles = activity.findViewById(R.id.recyclerView);
        layout(titles);
        // Three title rows come from the test server.
        assertEquals(3, titles.getChildCount());

        titles.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PersonalLabelChooseActivity choose = Robolectric.buildActivity(PersonalLabelChooseActivity.class, intent).setup().get();
        GridView grid = choose.findViewById(R.id.gv_label_list);
        // Seven cells: the six labels of the title followed by the "custom" cell.
        waitFor(() -> grid.getAdapter().getCount() == 7);
        // Checks labels 0 and 2, so two labels are expected in the title's list afterwards.
        for (int position : new int[]{0, 2}) {
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        }
        choose.onBackPressed();
        // Finishing is not assumed to happen within the back press, so the main looper is run
        // until it does.
        waitFor(choose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        // Pausing and resuming the list screen makes it reload; after the reload, the title's
        // inner list shows the two saved labels.
        controller.pause().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        layout(titles);
        RecyclerView chosen = titles.getChildAt(1).findViewById(R.id.recyclerView1);
        layout(chosen);
        assertEquals(2, chosen.getChildCount());
    }

    /** The chooser of title 1 (six labels, then the "custom" cell), or of another title id. */
    private static GridView chooser(String mobile, int titleId) {
        signIn(RuntimeEnvironment.getApplication(), mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalLabelChooseActivity.class)
                .putExtra(BaseLabelActivity.EXTRA_LABEL_TITLE_ID, titleId);
        return Robolectric.buildActivity(PersonalLabelChooseActivity.class, intent).setup().get()
                .findViewById(R.id.gv_label_list);
    }

    /**
     * performItemClick needs a view, so one is built from the adapter for that position.
     */
    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    /**
     * Clicking the custom cell opens the name input dialog, which is then filled and confirmed.
     */
    private static void addCustom(GridView grid, int position, String name) {
        click(grid, position);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_custom_label_input)).setText(name);
        input.findViewById(R.id.tv_input_dialog_ok).performClick();
    }

    /**
     * Label 5 is checked first to show that a refused or cancelled custom label unchecks only the
     * custom cell.
     */
    @Test
    public void refusedAndCancelledCustomLabelUncheckTheCustomCellOnly() throws Exception {
        GridView grid = chooser("13900000812", 1);
        waitFor(() -> grid.getAdapter().getCount() == 7);
        click(grid, 5);
        // The server answers "开朗" with the duplicate toast; label 5 stays checked and custom cell
        // 6 is unchecked.
        addCustom(grid, 6, "开朗");
        waitFor(() -> "标签不能重复".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(grid.isItemChecked(5));
        assertFalse(grid.isItemChecked(6));

        // "Hiking" is accepted and becomes cell 6, so the custom cell moves to 7 and the count
        // goes to 8.
        addCustom(grid, 6, "Hiking");
        waitFor(() -> grid.getAdapter().getCount() == 8);
        click(grid, 7);
        // Cancelling the dialog, then idling the looper, leaves Hiking checked and custom cell 7
        // unchecked.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.isItemChecked(6));
        assertFalse(grid.isItemChecked(7));
    }

    @Test
    public void unknownTitleShowsTheServersMessage() throws Exception {
        // Title id 99 does not exist on the server, which answers with its "标签分类不存在" message as a
        // toast.
        chooser("13900000813", 99);
        waitFor(() -> "标签分类不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
