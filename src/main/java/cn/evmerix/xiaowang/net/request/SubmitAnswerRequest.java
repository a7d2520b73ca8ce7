/*
 * Passes the SubmitAnswerReqBean as Gson-built JSON to /api/match/answer and parses the data as
 * one Answer object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.Answer;
import cn.evmerix.xiaowang.dataBean.requestBean.SubmitAnswerReqBean;

public class SubmitAnswerRequest extends BaseRequest<Answer> {
    public SubmitAnswerRequest(Context context, SubmitAnswerReqBean bean) {
        super(context, "/api/match/answer", new RequestResult<Answer>(), new com.google.gson.Gson().toJson(bean));
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return Answer.class;
    }
}
