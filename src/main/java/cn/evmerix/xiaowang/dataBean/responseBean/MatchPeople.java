/*
 * Holds one row of the match history as parsed from the server. There are getters but no setters,
 * so a row cannot change after parsing.
 */
package cn.evmerix.xiaowang.dataBean.responseBean;

/**
 * One past match: state 10 matching, 20 success, 30 wrong answer, 40 given up, 50 timed out.
 */
public class MatchPeople {
    /**
     * The key of a match record, the kind MatchUserInfoRequest puts into its path.
     */
    private int matchId;
    private int uid;
    private String avatar;
    private String nickname;
    private int gender;
    private String code;
    /**
     * Holds one of the codes listed above; no other value is given a meaning here.
     */
    private int state;
    private long createTime;

    public int getMatchId() {
        return matchId;
    }

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getCode() {
        return code;
    }

    public int getState() {
        return state;
    }

    public long getCreateTime() {
        return createTime;
    }
}
