/*
 * Holds one photo comment as parsed from the server's reply. Every field can be read, but only the
 * nickname and the reply list have setters, so those two are the only values a caller can change
 * afterwards.
 */
package cn.evmerix.xiaowang.dataBean.responseBean;

import java.util.List;

/**
 * A comment on a photo, written by uid, with the replies under it.
 */
public class Comment {
    private long id;
    private long photoId;
    private long uid;
    private String nickname;
    private String content;
    /**
     * Stays null unless the parsed data or setReplys fills it, so callers should check for null
     * before iterating.
     */
    private List<Reply> replys;

    public long getId() {
        return id;
    }

    public long getPhotoId() {
        return photoId;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public List<Reply> getReplys() {
        return replys;
    }

    public void setReplys(List<Reply> replys) {
        this.replys = replys;
    }
}
