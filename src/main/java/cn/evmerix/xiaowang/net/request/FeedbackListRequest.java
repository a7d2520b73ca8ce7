/*
 * Fetches a page of feedback with a GET whose page and pageSize come from the FeedBean, e.g. page
 * 2, size 10 gives ?page=2&pageSize=10; data is one FeedbackListRespBean.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.FeedBean;
import cn.evmerix.xiaowang.dataBean.responseBean.FeedbackListRespBean;

public class FeedbackListRequest extends BaseRequest<FeedbackListRespBean> {

    public FeedbackListRequest(Context mContext, FeedBean reqBean) {
        super(mContext, "/api/feedback/lists?page=" + reqBean.getPage()
                + "&pageSize=" + reqBean.getPageSize(), new RequestResult());
    }

    @Override
    Class getDataClass() {
        return FeedbackListRespBean.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
