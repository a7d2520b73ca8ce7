/*
 * Fetches a page of help entries; PageRequest adds the PageReqBean's non-null fields as query
 * parameters, and the whole data object is parsed as one HelpPageRespBean.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.HelpPageRespBean;

public class HelpListRequest extends PageRequest<HelpPageRespBean> {
    public HelpListRequest(Context context, PageReqBean bean) {
        super(context, "/api/help/lists", new RequestResult<HelpPageRespBean>(), bean);
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return HelpPageRespBean.class;
    }
}
