package cn.evmerix.xiaowang.dataBean.responseBean;

/**
 * A friend or a blocked user; letters is the index letter the list is sorted by.
 */
public class FriendAndBlack {
    private int uid;
    private String nickname;
    private String avatar;
    private String letters;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLetters() {
        return letters;
    }
}
