/*
 * Comment on a photo, filled by Gson from snake_case keys; it links the photo id, the comment
 * text, the user who wrote it and the commented user, each user given as a uid plus a nickname.
 */
package cn.evmerix.xiaowang.dataBean.responseBean;

import com.google.gson.annotations.SerializedName;

/**
 * 照片的评论
 */

public class Reply {

    private long id;

    /**
     * The key is photo_Id with a capital I; Gson matches names case-sensitively, so a key photo_id
     * would leave this at 0.
     */
    @SerializedName("photo_Id")
    private long photoId;
    private String content;
    @SerializedName("comment_uid")
    private long commentUid;
    @SerializedName("comment_nick")
    private String commentNick;
    /**
     * The commented_ pair names the user being commented on, distinct from the comment_ pair of
     * the author.
     */
    @SerializedName("commented_uid")
    private long commentedUid;
    @SerializedName("commented_nick")
    private String commentedNick;

    public long getId() {
        return id;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setId(long id) {
        this.id = id;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCommentUid() {
        return commentUid;
    }

    public void setCommentUid(long commentUid) {
        this.commentUid = commentUid;
    }

    public String getCommentNick() {
        return commentNick;
    }

    public void setCommentNick(String commentNick) {
        this.commentNick = commentNick;
    }

    public long getCommentedUid() {
        return commentedUid;
    }

    public void setCommentedUid(long commentedUid) {
        this.commentedUid = commentedUid;
    }

    public String getCommentedNick() {
        return commentedNick;
    }

    public void setCommentedNick(String commentedNick) {
        this.commentedNick = commentedNick;
    }
}
