package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.SelectedAndNonLabels;

/**
 * 查看已设置的标签与未设置
 */
public class SelectedLabelsRequest extends BaseRequest<SelectedAndNonLabels> {

    private String token;

    public SelectedLabelsRequest(Context mContext, int labelTitleId, String token) {
        // labelTitleId is placed in the query string. With no body the request is sent as GET.
        super(mContext, "/api/label/label/?label_id=" + labelTitleId, new RequestResult());
        this.token = token;
    }

    /**
     * Uses the token passed in rather than CurrentUser's. A null token sends no token header.
     */
    @Override
    public String getToken() {
        return token;
    }

    @Override
    Class getDataClass() {
        return SelectedAndNonLabels.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
