/*
 * Builds its query by hand instead of through PageRequest: type 1, page 2 and pageSize 20 give
 * /api/message/lists?type=1&page=2&pageSize=20, and the data is parsed as NewsBean.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.NewsBean;
import cn.evmerix.xiaowang.dataBean.requestBean.MessageBean;

public class MessageListRequest extends BaseRequest<NewsBean> {
    public MessageListRequest(Context context, MessageBean bean) {
        super(context, "/api/message/lists?type=" +bean.getType()+ "&page="+bean.getPage()+"&pageSize="+bean.getPageSize(), new RequestResult<NewsBean>());
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return NewsBean.class;
    }
}
