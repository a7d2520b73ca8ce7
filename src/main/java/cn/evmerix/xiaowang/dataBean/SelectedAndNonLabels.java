package cn.evmerix.xiaowang.dataBean;

import java.util.List;

/**
 * All labels of one group, and the ones the user has selected.
 */
public class SelectedAndNonLabels {
    private List<Label> labels;
    private List<Label> selected;

    public List<Label> getLabels() {
        return labels;
    }

    public List<Label> getSelected() {
        return selected;
    }
}
