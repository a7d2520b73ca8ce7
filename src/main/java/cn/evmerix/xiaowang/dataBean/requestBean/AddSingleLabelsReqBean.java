package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * The selected labels of one group: pid is the group id, labels the ids as "3,7".
 */
public class AddSingleLabelsReqBean {
    private String pid;
    private String labels;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }
}
