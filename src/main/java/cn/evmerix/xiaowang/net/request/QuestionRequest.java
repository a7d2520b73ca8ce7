/*
 * Fetches a question with a body-less GET, sending the token passed in rather than the stored one,
 * and parses data as one Question object; a null token sends no header.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.Question;

public class QuestionRequest extends BaseRequest<Question> {

    private String token;

    public QuestionRequest(Context mContext, String token) {
        super(mContext, "/api/profile/get_word", new RequestResult());
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    Class getDataClass() {
        return Question.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
