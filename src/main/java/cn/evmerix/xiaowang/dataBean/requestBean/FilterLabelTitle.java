/*
 * One filter label group keyed by pid, holding its selected ids either as an Integer list or as a
 * comma-separated string; labelsToStr and strToLabels each convert one form into the other, then
 * clear the source.
 */
package cn.evmerix.xiaowang.dataBean.requestBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FilterLabelTitle {

    private int pid;
    private List<Integer> selectedIds;
    private String ids;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }


    void labelsToStr() {
        if (selectedIds != null && selectedIds.size() > 0) {
            /*
                [51,123]转化成字符串 51,123
             */
            String json = new Gson().toJson(this.selectedIds);
            // Strips Gson's brackets: [51,123] yields 51,123. A null or empty list leaves ids as
            // it was.
            this.ids = json.substring(1, json.length() - 1);
        }
        this.selectedIds = null;
    }

    void strToLabels() {
        this.selectedIds = new ArrayList<>();
        if (ids != null && ids.length() > 0) {
            for (String s : ids.split(",")) {
                // "51,123" gives [51, 123]; a space or non-digit throws NumberFormatException.
                this.selectedIds.add(Integer.valueOf(s));
            }

        }
        this.ids = "";
    }
}
