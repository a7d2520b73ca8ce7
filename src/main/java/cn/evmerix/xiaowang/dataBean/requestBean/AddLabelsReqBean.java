/*
 * Request body for adding labels: callers fill pidList and labelList, then toRightReqBean turns
 * each list into a JSON array string in pids and labels and clears the lists, leaving only the
 * string fields set.
 */
package cn.evmerix.xiaowang.dataBean.requestBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AddLabelsReqBean {

    private List<String> pidList;
    private List<String> labelList;

    private String pids;
    private String labels;

    public List<String> getPidList() {
        return pidList;
    }

    public void setPidList(List<String> pidList) {
        this.pidList = pidList;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }

    public String getPids() {
        return pids;
    }

    public void setPids(String pids) {
        this.pids = pids;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }


    /**
     * Call before sending; a null list becomes "[]" and ["7","9"] becomes the string ["7","9"].
     * Nulling the lists keeps default Gson, which skips null fields, from also writing them;
     * returns this for chaining.
     */
    public AddLabelsReqBean toRightReqBean() {

        this.pids = new Gson().toJson(this.pidList == null ? new ArrayList<String>() : this.pidList);
        this.labels = new Gson().toJson(this.labelList == null ? new ArrayList<String>() : this.labelList);
        this.pidList = null;
        this.labelList = null;
        return this;
    }
}
