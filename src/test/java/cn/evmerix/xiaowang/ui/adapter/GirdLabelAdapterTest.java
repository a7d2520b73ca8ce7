package cn.evmerix.xiaowang.ui.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import cn.evmerix.xiaowang.dataBean.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GirdLabelAdapterTest {

    private static ArrayList<Label> labels(String id, boolean selected) {
        Label label = new Label();
        label.setLabelId(id);
        label.setName("l" + id);
        label.setSelect(selected);
        return new ArrayList<>(Collections.singletonList(label));
    }

    /** The titles' grids share one pool: a cell bound for another title must leave the first title's label alone. */
    @Test
    public void cellReusedByAnotherTitleKeepsTheFirstTitlesSelection() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Label> first = labels("1", false);
        GirdLabelAdapter firstAdapter = new GirdLabelAdapter(context, 1, first);
        GirdLabelAdapter.CommonViewHolder cell = firstAdapter.onCreateViewHolder(new FrameLayout(context),
                firstAdapter.getItemViewType(0));
        firstAdapter.onBindViewHolder(cell, 0);

        new GirdLabelAdapter(context, 2, labels("2", true)).onBindViewHolder(cell, 0);
        assertFalse(first.get(0).isSelect());
    }
}
