/*
 * Submits feedback by POSTing the FeedBackReqBean as JSON and expects data as an array of untyped
 * elements; an object there is skipped during parsing rather than failing.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.FeedBackReqBean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 提交信息反馈
 */
public class FeedbackRequest extends BaseRequest<List<Object>> {
    public FeedbackRequest(Context mContext, FeedBackReqBean reqBean) {
        super(mContext, "/api/feedback/feedback", new RequestResult(), new Gson().toJson(reqBean));
    }

    @Override
    Class getDataClass() {
        return Object.class;
    }

    @Override
    boolean isDataObject() {
        return false;
    }
}
