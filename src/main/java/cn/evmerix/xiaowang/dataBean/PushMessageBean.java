package cn.evmerix.xiaowang.dataBean;

/**
 * The extra of a push message; type "1" is a match request.
 */
public class PushMessageBean {
    private String type;
    private String match_id;
    private String uid;
    private String avatar;
    private String nickname;

    public String getType() {
        return type;
    }

    public String getMatch_id() {
        return match_id;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
