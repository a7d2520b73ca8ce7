/*
 * Fetches the label titles with a GET, parses data as a list of LabelTitle, and sends the
 * constructor's token instead of the current user's.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.LabelTitle;

import java.util.List;

/**
 *  设置标签标题
 */
public class LabelTitlesRequest extends BaseRequest<List<LabelTitle>> {

    private String token;

    public LabelTitlesRequest(Context mContext, String token) {
        super(mContext, "/api/label/labels", new RequestResult());
        this.token = token;
    }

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
