package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * The text of a feedback.
 */
public class FeedBackReqBean {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
