package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * The comment (or reply) to delete.
 */
public class DeleteCommentReqBean {
    private String comment_id;

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
}
