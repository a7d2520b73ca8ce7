package cn.evmerix.xiaowang.dataBean.responseBean;

/**
 * dynamic is the number of new photos of others in the feed.
 */
public class UnreadCountRespBean {
    private int dynamic;

    public int getDynamic() {
        return dynamic;
    }
}
