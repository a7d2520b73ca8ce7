package cn.evmerix.xiaowang.dataBean;

import com.google.gson.a.b_2;
import com.google.gson.a.c_2;

/**
 * 供用户选择标签的数据
 */
public class Label{

    @c_2(value = "id", vM = "label_id")
    private String labelId; //标签ID
    @c_2("label_pid")
    private String labelPid;//标签父级ID
    private String name; //标签名称
    /**
     * BooleanTypeAdapter is named here so that is_select can arrive as true/false, as a number
     * (non-zero is true) or as a string.
     */
    @b_2(BooleanTypeAdapter.class)
    @c_2("is_select")
    private Boolean isSelect; //是否选中
    /**
     * Kept as the raw string, with no conversion.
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

    public boolean isSelect() {
        return isSelect;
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
