/*
 * One row of a message list, held in NewsBean.data. The flags keep the server's types: type and
 * is_read are strings and state is an int. is_read is the only field with a setter, so marking a
 * message read locally is the one change a row takes after it is parsed.
 */
package cn.evmerix.xiaowang.dataBean;

/**
 * One message: type system, friend or match; state 0 failed, 1 matched, 2 waiting; is_read "1" once read.
 */
public class News {
    private int msgId;
    private String type;
    private int state;
    private String is_read;
    private int uid;
    private String nickname;
    private String avatar;
    private String title;
    private String content;
    private int matchId;
    private long createTime;

    public int getMsgId() {
        return msgId;
    }

    public String getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getIs_read() {
        return is_read;
    }

    /**
     * Pass "1" so the row matches the read value that the server sends.
     */
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getMatchId() {
        return matchId;
    }

    public long getCreateTime() {
        return createTime;
    }
}
