/*
 * Gives up the match whose id is appended to the path, with a body-less GET, and keeps data as an
 * untyped Object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

/**
 * 放弃匹配请求数据
 */
public class GiveUpMatchRequest extends BaseRequest<Object> {

    public GiveUpMatchRequest(Context mContext, String matchId) {
        super(mContext, "/api/match/give_up/" + matchId, new RequestResult());
    }

    @Override
    Class getDataClass() {
        return Object.class;
    }

    @Override
    boolean isDataObject() {
        return true;
    }
}
