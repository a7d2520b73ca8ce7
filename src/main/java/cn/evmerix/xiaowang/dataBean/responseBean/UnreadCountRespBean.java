package cn.evmerix.xiaowang.dataBean.responseBean;

/**
 * dynamic is the number of new photos of others in the feed; system and match the unread notices of each list.
 */
public class UnreadCountRespBean {
    private int dynamic;
    private int system;
    private int match;

    public int getDynamic() {
        return dynamic;
    }

    public int getSystem() {
        return system;
    }

    public int getMatch() {
        return match;
    }
}
