package cn.evmerix.xiaowang.ui.activity.label.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import cn.evmerix.xiaowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static cn.evmerix.xiaowang.TestServer.signIn;
import static cn.evmerix.xiaowang.ui.activity.label.LabelTests.layout;
import static cn.evmerix.xiaowang.ui.activity.label.LabelTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalityLabelActivityTest {

    @Test
    public void titleOpensChooserWhoseSelectionIsSavedAndListed() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000811");
        Context app = RuntimeEnvironment.getApplication();
        PersonalityLabelActivity.Companion.start(app, false);
        ActivityController<PersonalityLabelActivity> controller =
                Robolectric.buildActivity(PersonalityLabelActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        PersonalityLabelActivity activity = controller.get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView titles = activity.findViewById(R.id.recyclerView);
        layout(titles);
        assertEquals(3, titles.getChildCount());

        titles.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PersonalLabelChooseActivity choose = Robolectric.buildActivity(PersonalLabelChooseActivity.class, intent).setup().get();
        GridView grid = choose.findViewById(R.id.gv_label_list);
        waitFor(() -> grid.getAdapter().getCount() == 7);
        for (int position : new int[]{0, 2}) {
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        }
        choose.onBackPressed();
        waitFor(choose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        controller.pause().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        layout(titles);
        RecyclerView chosen = titles.getChildAt(1).findViewById(R.id.recyclerView1);
        layout(chosen);
        assertEquals(2, chosen.getChildCount());
    }
}
