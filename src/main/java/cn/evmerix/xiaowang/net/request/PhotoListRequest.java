/*
 * Fetches a page of photos from /api/photo/lists with PageRequest's query parameters and parses
 * the data as a single PageRespBean.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.PageRespBean;

public class PhotoListRequest extends PageRequest<PageRespBean> {
    public PhotoListRequest(Context context, PageReqBean bean) {
        super(context, "/api/photo/lists", new RequestResult<PageRespBean>(), bean);
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return PageRespBean.class;
    }
}
