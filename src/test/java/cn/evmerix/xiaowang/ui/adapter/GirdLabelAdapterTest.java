/*
 * Checks that a view holder made by one GirdLabelAdapter and bound again by another adapter takes
 * on the second adapter's label and listener. Each adapter gets a one-label list and a listener
 * that records the title and label id for an item click, and the title alone for the custom item.
 * After the rebind, the first list's label must stay unselected, and a tap on the cell's tvLabel
 * must reach only the second listener.
 */
package cn.evmerix.xiaowang.ui.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GirdLabelAdapterTest {

    /**
     * Builds a one-label list: for example, labels("2", true) gives a single selected label with
     * id 2 named l2.
     */
    private static ArrayList<Label> labels(String id, boolean selected) {
        Label label = new Label();
        label.setLabelId(id);
        label.setName("l" + id);
        label.setSelect(selected);
        return new ArrayList<>(Collections.singletonList(label));
    }

    /** Records which title's listener hears a click. */
    private static GirdLabelAdapter.OnItemClickListener heardBy(final List<String> heard, final String title) {
        return new GirdLabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(boolean checked, Label bean) {
                heard.add(title + ":" + bean.getLabelId());
            }

            @Override
            public void onCustomItemClick() {
                heard.add(title);
            }
        };
    }

    /**
     * The titles' grids share one pool: a cell bound for another title must leave the first title's label alone,
     * and its clicks go to the other title's listener.
     */
    @Test
    public void cellReusedByAnotherTitleKeepsTheFirstTitlesSelection() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Label> first = labels("1", false);
        GirdLabelAdapter firstAdapter = new GirdLabelAdapter(context, 1, first);
        List<String> heard = new ArrayList<>();
        firstAdapter.setOnItemClickListener(heardBy(heard, "first"));
        // The holder is created for the view type of position 0 and bound by the first adapter,
        // then bound again by the second, as a shared pool would do.
        GirdLabelAdapter.CommonViewHolder cell = firstAdapter.onCreateViewHolder(new FrameLayout(context),
                firstAdapter.getItemViewType(0));
        firstAdapter.onBindViewHolder(cell, 0);

        GirdLabelAdapter second = new GirdLabelAdapter(context, 2, labels("2", true));
        second.setOnItemClickListener(heardBy(heard, "second"));
        second.onBindViewHolder(cell, 0);
        // Binding the selected label 2 must not write its selection into label 1, which the cell
        // showed before.
        assertFalse(first.get(0).isSelect());
        cell.itemView.findViewById(R.id.tvLabel).performClick();
        // Only the second listener hears the tap, with label 2; a listener left over from the
        // first adapter would also add first:1.
        assertEquals(Collections.singletonList("second:2"), heard);
    }
}
