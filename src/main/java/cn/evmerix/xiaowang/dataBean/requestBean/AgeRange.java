package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * Age bounds of the match filter; null means no bound.
 */
public class AgeRange {
    private String min;
    private String max;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
