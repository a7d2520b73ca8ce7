/*
 * Fetches the status of one match from /api/match/info/ with the numeric id appended, so id 15
 * gives /api/match/info/15, and parses the data as MatchStatus.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.MatchStatus;

public class MatchInfoRequest extends BaseRequest<MatchStatus> {
    public MatchInfoRequest(Context context, int matchId) {
        super(context, "/api/match/info/" + matchId,  new RequestResult<MatchStatus>());
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return MatchStatus.class;
    }
}
