package cn.evmerix.xiaowang.dataBean;

import java.util.List;

/**
 * A label group, e.g. hobbies, with the labels under it.
 */
public class LabelTitle {
    private int id;
    private String name;
    private List<Label> labels;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }
}
