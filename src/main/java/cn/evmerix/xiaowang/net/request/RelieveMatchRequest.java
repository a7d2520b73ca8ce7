/*
 * Calls /api/match/relieve/ with the match id appended as a string and no JSON or file argument;
 * the data is read as a list of Object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import java.util.List;

public class RelieveMatchRequest extends BaseRequest<List<Object>> {
    public RelieveMatchRequest(Context context, String matchId) {
        super(context, "/api/match/relieve/" + matchId, new RequestResult<List<Object>>());
    }

    @Override
    boolean isDataObject() {
        return false;
    }

    @Override
    Class getDataClass() {
        return Object.class;
    }
}
