/*
 * Holds the matched user and their question as parsed from the server. Only matchId, uid,
 * avatarUrl and nickname have setters. The remaining fields keep their parsed values and are only
 * read here.
 */
package cn.evmerix.xiaowang.dataBean;

/**
 * The user met in a match, with the question to answer. isAnswer 2 means the time ran out.
 */
public class MatchUserInfo {
    private int matchId;
    private int uid;
    private String avatarUrl;
    private String nickname;
    private int gender;
    private String cityName;
    /**
     * The distance is kept as the server's text; nothing here parses it or adds a unit.
     */
    private String dist;
    private String code;
    private String question;
    /**
     * Apart from 2, this class gives no meaning to any value; it is only read through getIsAnswer.
     */
    private int isAnswer;

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDist() {
        return dist;
    }

    public String getCode() {
        return code;
    }

    public String getQuestion() {
        return question;
    }

    public int getIsAnswer() {
        return isAnswer;
    }
}
