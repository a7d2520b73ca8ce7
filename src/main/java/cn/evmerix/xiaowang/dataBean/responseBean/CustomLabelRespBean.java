package cn.evmerix.xiaowang.dataBean.responseBean;

import cn.evmerix.xiaowang.dataBean.Label;

import com.google.gson.annotations.SerializedName;

/**
 * The custom label the server saved.
 */
public class CustomLabelRespBean {
    private String id;
    @SerializedName("label_pid")
    private String labelPid;
    private String name;

    /**
     * The saved label as a Label, not selected.
     */
    public Label toLabel() {
        Label label = new Label();
        label.setLabelId(id);
        label.setLabelPid(labelPid);
        label.setName(name);
        label.setSelect(false);
        return label;
    }
}
