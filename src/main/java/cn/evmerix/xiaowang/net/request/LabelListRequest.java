/*
 * Fetches label titles from /api/label/lists; the data is a list parsed element by element as
 * LabelTitle.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.LabelTitle;

import java.util.List;

public class LabelListRequest extends BaseRequest<List<LabelTitle>> {
    private String token;
    public LabelListRequest(Context context, String token) {
        super(context, "/api/label/lists", new RequestResult<List<LabelTitle>>());
        this.token = token;
    }

    /**
     * Returns the token given to the constructor in place of the base class's token, so a null
     * passed in stays null here.
     */
    @Override
    public String getToken() {
        return token;
    }

    @Override
    Class getDataClass() {
        return LabelTitle.class;
    }

    @Override
    boolean isDataObject() {
        return false;
    }
}
