package cn.evmerix.xiaowang.dataBean.responseBean;

/**
 * One feedback of the user, with the reply to it when there is one.
 */
public class ReadbackBean {
    private String content;
    private String reply;
    private long createTime;

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public long getCreateTime() {
        return createTime;
    }
}
