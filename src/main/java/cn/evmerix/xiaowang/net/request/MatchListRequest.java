/*
 * Fetches a page of matches from /api/match/lists; the paging fields go into the query through
 * PageRequest, and the data is parsed as one MatchPageRespBean.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.MatchPageRespBean;

public class MatchListRequest extends PageRequest<MatchPageRespBean> {
    public MatchListRequest(Context context, PageReqBean bean) {
        super(context, "/api/match/lists", new RequestResult<MatchPageRespBean>(), bean);
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return MatchPageRespBean.class;
    }
}
