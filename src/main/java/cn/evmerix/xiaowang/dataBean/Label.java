/*
 * Gson-mapped label that a user can pick, carrying a parent id for grouping and a selection flag.
 */
package cn.evmerix.xiaowang.dataBean;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * 供用户选择标签的数据
 */
public class Label{

    /**
     * Reads either "id" or "label_id" from JSON; Gson writes it back as "id".
     */
    @SerializedName(value = "id", alternate = "label_id")
    private String labelId; //标签ID
    @SerializedName("label_pid")
    private String labelPid;//标签父级ID
    private String name; //标签名称
    /**
     * Boxed, so a missing or null is_select stays null; the adapter turns values such as 1, 0,
     * "true" or "0" into a Boolean.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    @SerializedName("is_select")
    private Boolean isSelect; //是否选中
    /**
     * Kept as a raw string under its own JSON name, with no conversion.
     */
    private String is_check;

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelPid() {
        return labelPid;
    }

    public void setLabelPid(String labelPid) {
        this.labelPid = labelPid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null counts as not selected, so this getter never fails on unboxing.
     */
    public boolean isSelect() {
        return isSelect != null && isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }
}
