/*
 * Fetches the details of one match record, its id appended to the path, with a body-less GET, and
 * parses data as one MatchUserInfo object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.MatchUserInfo;

/**
 * 通过访问访问匹配记录详情
 */
public class MatchUserInfoRequest extends BaseRequest<MatchUserInfo> {

    public MatchUserInfoRequest(Context mContext, String matchId) {
        super(mContext, "/api/match/match_info/" + matchId, new RequestResult());
    }

    @Override
    Class getDataClass() {
        return MatchUserInfo.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
