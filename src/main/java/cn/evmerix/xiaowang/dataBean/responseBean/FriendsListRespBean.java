package cn.evmerix.xiaowang.dataBean.responseBean;

import cn.evmerix.xiaowang.dataBean.Page;

import java.util.List;

/**
 * Friends (or the blacklist) with the paging info.
 */
public class FriendsListRespBean {
    private List<FriendAndBlack> friends;
    private Page page;

    public List<FriendAndBlack> getFriends() {
        return friends;
    }

    public Page getPage() {
        return page;
    }
}
