/*
 * Posts a comment: the CommentReqBean is serialized to JSON with Gson and sent as the body, so
 * BaseRequest uses its default POST, and data is parsed as one Comment.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.CommentReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.Comment;

import com.google.gson.Gson;

public class CommentRequest extends BaseRequest<Comment> {

    public CommentRequest(Context mContext, CommentReqBean bean) {
        super(mContext, "/api/comment/comment", new RequestResult(), new Gson().toJson(bean));
    }

    @Override
    Class getDataClass() {
        return Comment.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
