/*
 * Passes the MatchQuestionReqBean as Gson-built JSON to /api/profile/set_word and parses the data
 * as one Question.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.Question;
import cn.evmerix.xiaowang.dataBean.requestBean.MatchQuestionReqBean;

public class SetWordRequest extends BaseRequest<Question> {
    public SetWordRequest(Context context, MatchQuestionReqBean bean) {
        super(context, "/api/profile/set_word", new RequestResult<Question>(), new com.google.gson.Gson().toJson(bean));
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return Question.class;
    }
}
