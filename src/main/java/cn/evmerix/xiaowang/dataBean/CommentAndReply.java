package cn.evmerix.xiaowang.dataBean;

import cn.evmerix.xiaowang.dataBean.responseBean.Comment;
import cn.evmerix.xiaowang.dataBean.responseBean.Reply;

/**
 * One row of a photo's flattened comment list: a comment, or a reply under one. commentId is the
 * writer's uid and commentedId the uid of the one replied to. A comment's index is its position
 * among the comments; a reply's index is its position among the replies and pIndex that of its
 * comment.
 */
public class CommentAndReply {
    private long id;
    private long commentId;
    private String commentNick;
    private long commentedId;
    private String commentedNick;
    private String content;
    private int index;
    private int pIndex;
    private boolean isReply;

    public void readCommentObj(Comment comment, int index) {
        id = comment.getId();
        commentId = comment.getUid();
        commentNick = comment.getNickname();
        content = comment.getContent();
        this.index = index;
        isReply = false;
    }

    public void readReplyObj(Reply reply, int index, int pIndex) {
        id = reply.getId();
        commentId = reply.getCommentUid();
        commentNick = reply.getCommentNick();
        commentedId = reply.getCommentedUid();
        commentedNick = reply.getCommentedNick();
        content = reply.getContent();
        this.index = index;
        this.pIndex = pIndex;
        isReply = true;
    }

    public long getId() {
        return id;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getCommentNick() {
        return commentNick;
    }

    public long getCommentedId() {
        return commentedId;
    }

    public String getCommentedNick() {
        return commentedNick;
    }

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public int getpIndex() {
        return pIndex;
    }

    public boolean isReply() {
        return isReply;
    }
}
