/*
 * Passes the MatchReqBean as Gson-built JSON to /api/match/match and reads the matched user from
 * the data as a single MatchUserInfo.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.MatchUserInfo;
import cn.evmerix.xiaowang.dataBean.requestBean.MatchReqBean;

public class MatchRequest extends BaseRequest<MatchUserInfo> {
    public MatchRequest(Context context, MatchReqBean bean) {
        super(context, "/api/match/match", new RequestResult<MatchUserInfo>(), new com.google.gson.Gson().toJson(bean));
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return MatchUserInfo.class;
    }
}
