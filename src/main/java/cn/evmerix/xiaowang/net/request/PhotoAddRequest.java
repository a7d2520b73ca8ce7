/*
 * Passes the ReleaseReqBean as Gson-built JSON to /api/photo/add and reads the data as one
 * PhotoNews object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.PhotoNews;
import cn.evmerix.xiaowang.dataBean.requestBean.ReleaseReqBean;

public class PhotoAddRequest extends BaseRequest<PhotoNews> {
    public PhotoAddRequest(Context context, ReleaseReqBean bean) {
        super(context, "/api/photo/add", new RequestResult<PhotoNews>(), new com.google.gson.Gson().toJson(bean));
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return PhotoNews.class;
    }
}
