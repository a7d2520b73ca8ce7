package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * A new comment on a photo; commentId is set only for a reply.
 */
public class CommentReqBean {
    private String commentId;
    private String photoId;
    private String content;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
