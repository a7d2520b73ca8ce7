/*
 * Robolectric tests of the label filter screen. Most tests sign in against the shared TestServer
 * and open FilterActivity the way a user does, from the filter button on MainActivity. They then
 * fill its rows and check what leaving the screen writes to CurrentUser. openFilter resets the
 * saved filter before each such test, waits for the server reply and turns the filter on. row
 * re-lays the list before every lookup, so rows exist after results and edits rebind them. Two
 * tests build LabelActivity or LabelFilterAdapter directly, to check label order and row reuse
 * without going through the server.
 */
package cn.evmerix.xiaowang.ui.activity.label.filter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.TestServer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.LabelTitle;
import cn.evmerix.xiaowang.dataBean.requestBean.LabelsFilterResult;
import cn.evmerix.xiaowang.ui.activity.AddressesActivity;
import cn.evmerix.xiaowang.ui.activity.MainActivity;
import cn.evmerix.xiaowang.ui.adapter.LabelFilterAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static cn.evmerix.xiaowang.TestServer.signIn;
import static cn.evmerix.xiaowang.ui.activity.label.LabelTests.layout;
import static cn.evmerix.xiaowang.ui.activity.label.LabelTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /** The filter screen from home, switched on, with its rows laid out. */
    private static FilterActivity openFilter(String mobile) throws Exception {
        // Each caller passes a different mobile number here, so each test signs in as its own
        // user.
        signIn(RuntimeEnvironment.getApplication(), mobile);
        // Clearing the saved result and the switch means the later reads of getFilterResult and
        // isOpenFilter can only see what this test's back press wrote.
        CurrentUser.getInstance().setFilterResult(null, RuntimeEnvironment.getApplication());
        CurrentUser.getInstance().setOpenFilter(false, RuntimeEnvironment.getApplication());
        // The filter screen is launched with the intent MainActivity itself started, so any extras
        // the home screen adds are present.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_main_filter).performClick();
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The rows come from a server reply; the loading dialog closing marks that the reply has
        // been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The switch starts off because of the reset above, so one click turns it on; the first
        // test later asserts isOpenFilter is true.
        activity.findViewById(R.id.cb_filter_switch).performClick();
        layout(activity.findViewById(R.id.rv_filter_label));
        return activity;
    }

    /**
     * The list is never scrolled and is laid out 4000 px tall, so a child index here stands for
     * the adapter position: 0 gender, 1 age, 2 area, then the label titles.
     */
    private static View row(Activity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.rv_filter_label);
        layout(rows);
        return rows.getChildAt(position);
    }

    /**
     * Ages are typed as text into the two fields of the age row, just as a user would enter them.
     */
    private static void setAge(FilterActivity activity, String min, String max) {
        ((EditText) row(activity, 1).findViewById(R.id.et_label_min_age)).setText(min);
        ((EditText) row(activity, 1).findViewById(R.id.et_label_max_age)).setText(max);
    }

    /**
     * Fills every kind of row, then checks the JSON saved on back: gender cell 1 is saved as "30",
     * and the city id 11 returned by the address picker is saved as "11".
     */
    @Test
    public void genderAgeCityDistanceAndSearchedLabelAreKeptOnBack() throws Exception {
        // This user's server has label titles, so row 3 is the first title row.
        FilterActivity activity = openFilter("13900000821");
        ((ViewGroup) row(activity, 0).findViewById(R.id.gv_label_default_list)).getChildAt(1).performClick();
        setAge(activity, "20", "30");

        row(activity, 2).findViewById(R.id.tv_label_area).performClick();
        // The area row opens AddressesActivity for a result; receiveResult below delivers that
        // result as if the picker had returned it.
        Intent area = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddressesActivity.class.getName(), area.getComponent().getClassName());
        shadowOf(activity).receiveResult(area, Activity.RESULT_OK,
                new Intent().putExtra("cityId", 11).putExtra("provinceId", 1).putExtra("addressName", "Town"));
        ((EditText) row(activity, 2).findViewById(R.id.et_label_area_distance)).setText("50");

        // the first title has six labels: the sixth cell is "more", which opens LabelActivity
        ((ViewGroup) row(activity, 3).findViewById(R.id.gv_label_default_list)).getChildAt(5).performClick();
        // The "more" cell starts LabelActivity for a result, and the same intent is used to build
        // it, so the label list it receives is the one the filter screen sent.
        Intent more = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Inside LabelActivity the right title-bar button opens a search dialog; the name typed
        // there picks a label, and the back press hands the selection back as the result intent.
        LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, more).setup().get();
        labels.findViewById(R.id.iv_title_bar_right).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_custom_label_input)).setText("温柔");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_dialog_ok).performClick();
        labels.onBackPressed();
        // Forwarding LabelActivity's own result intent makes the filter screen handle exactly what
        // the label screen returned.
        shadowOf(activity).receiveResult(more, Activity.RESULT_OK, shadowOf(labels).getResultIntent());

        // One back press both saves and finishes the screen; the assertions that follow cover both
        // effects.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(CurrentUser.getInstance().isOpenFilter());
        // The filter result is stored as a JSON string and is parsed back into LabelsFilterResult
        // with Gson.
        LabelsFilterResult saved = new Gson().fromJson(CurrentUser.getInstance().getFilterResult(), LabelsFilterResult.class);
        assertEquals("30", saved.getGender());
        assertEquals("20", saved.getAgeRange().getMin());
        assertEquals("30", saved.getAgeRange().getMax());
        assertEquals("11", saved.getCityId());
        assertEquals("50", saved.getDistance());
        // The label picked through the search ends up first in the saved labels, with id "2".
        assertEquals("2", saved.getLabels().get(0).getIds());
    }

    /** A server with no label titles: the screen shows its fixed rows (gender, age, area). */
    @Test
    public void noLabelTitlesLeaveTheFixedRows() throws Exception {
        // The server is shared by all tests, so the finally block turns label titles back on even
        // if the assertion fails.
        TestServer.get().serveLabelTitles(false);
        try {
            FilterActivity activity = openFilter("13900000823");
            // Three children means only the fixed gender, age and area rows, with no title rows.
            assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_filter_label)).getChildCount());
        } finally {
            TestServer.get().serveLabelTitles(true);
        }
    }

    /** A label picked through the search moves to the front; the checks move with their labels. */
    @Test
    public void searchedLabelMovesToTheFrontWithTheChecksOnTheirLabels() {
        // LabelActivity gets four labels, a to d, directly as extras, with no server involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class)
                .putExtra(LabelActivity.EXTRA_LABELS, "[{id:1,name:a},{id:2,name:b},{id:3,name:c},{id:4,name:d}]")
                .putExtra(LabelActivity.EXTRA_DEDUPLICATION_LABELS, "[]");
        LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, intent).setup().get();
        GridView grid = labels.findViewById(R.id.gv_label_list);
        // Checks b at position 1 before the search.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        // Searching for "d" moves d to the front, so the order becomes d, a, b, c. The check on b
        // must follow b to position 2, and position 1 (now a) must be unchecked.
        labels.findViewById(R.id.iv_title_bar_right).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_custom_label_input)).setText("d");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_dialog_ok).performClick();
        // d, a, b, c: d and b are checked
        assertTrue(grid.isItemChecked(0));
        assertFalse(grid.isItemChecked(1));
        assertTrue(grid.isItemChecked(2));
    }

    /** A label row reused for a title with fewer labels: its "more" cell opens the labels, the cells after it are blank. */
    @Test
    public void rowReusedForATitleWithFewerLabelsShowsMoreAndBlankCells() {
        // A plain Activity hosts the adapter so that the activity it starts can be read from its
        // shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two titles: a with six labels and b with two.
        String titles = "[{id:1,name:a,labels:[{id:1,name:l1},{id:2,name:l2},{id:3,name:l3},{id:4,name:l4},"
                + "{id:5,name:l5},{id:6,name:l6}]},{id:2,name:b,labels:[{id:7,name:l7},{id:8,name:l8}]}]";
        RecyclerView.Adapter adapter = new LabelFilterAdapter(activity,
                new Gson().<List<LabelTitle>>fromJson(titles, new TypeToken<List<LabelTitle>>() {
                }.getType()), true, new RecyclerView(activity));
        // One holder is bound twice, to show what is left over when a row is reused.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Positions 0 to 2 are the fixed rows, so position 3 is title a, with its six labels, and
        // position 4 is title b.
        adapter.onBindViewHolder(row, 3);
        adapter.onBindViewHolder(row, 4);
        ViewGroup cells = row.itemView.findViewById(R.id.gv_label_default_list);
        // After rebinding to b, cells 0 and 1 are l7 and l8 and cell 2 is "more". Cell 3, which
        // held a label for title a, must now be blank and untagged.
        assertEquals("", ((TextView) cells.getChildAt(3)).getText().toString());
        assertNull(cells.getChildAt(3).getTag());
        // Cell 2 is the "more" cell for b's two labels; clicking it has to open LabelActivity.
        cells.getChildAt(2).performClick();
        assertEquals(LabelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * A minimum age of 30 over a maximum of 20 blocks the back press: the screen stays open and
     * shows the min_can_t_larger_max toast.
     */
    @Test
    public void minimumAgeAboveMaximumKeepsTheScreenOpen() throws Exception {
        FilterActivity activity = openFilter("13900000822");
        setAge(activity, "30", "20");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.min_can_t_larger_max), ShadowToast.getTextOfLatestToast());
    }
}
