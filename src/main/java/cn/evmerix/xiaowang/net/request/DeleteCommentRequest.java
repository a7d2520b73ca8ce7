/*
 * Deletes a comment by POSTing the DeleteCommentReqBean as JSON; data is declared an object of
 * type Object, so whatever object the server returns is kept untyped.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.DeleteCommentReqBean;

import com.google.gson.Gson;

/**
 * 删除评论
 */
public class DeleteCommentRequest extends BaseRequest<Object> {

    public DeleteCommentRequest(Context mContext, DeleteCommentReqBean bean) {
        super(mContext, "/api/comment/destroy", new RequestResult(), new Gson().toJson(bean));
    }

    @Override
    Class getDataClass() {
        return Object.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
