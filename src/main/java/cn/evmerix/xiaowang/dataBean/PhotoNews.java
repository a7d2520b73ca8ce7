/*
 * One feed post as parsed from the server, carrying its first comments inline. Only commentCount
 * and comments have setters. This lets a new or deleted comment update the post in place, while
 * every other field keeps its parsed value.
 */
package cn.evmerix.xiaowang.dataBean;

import cn.evmerix.xiaowang.dataBean.responseBean.Comment;

import java.util.List;

/**
 * One post of the photo feed. isLike is "1" when the current user liked it; createTime is in seconds.
 */
public class PhotoNews {
    private long newsId;
    private long uid;
    private String nickname;
    private String avatarUrl;
    private String content;
    private List<String> imageUrls;
    /**
     * Seconds, so multiply by 1000 for a millisecond API; for example 1500 becomes 1500000.
     */
    private long createTime;
    private int likeCount;
    private int commentCount;
    /**
     * A string and not a boolean, so a check compares it with "1".
     */
    private String isLike;
    private int is_friend;
    /**
     * comments and commentCount are set separately; neither setter changes the other.
     */
    private List<Comment> comments;

    public long getNewsId() {
        return newsId;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getIsLike() {
        return isLike;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
