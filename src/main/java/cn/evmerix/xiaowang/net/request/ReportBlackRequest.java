/*
 * Calls /api/black/report/ with the id appended to the path and no JSON or file argument, and
 * reads the data as a list of Object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import java.util.List;

public class ReportBlackRequest extends BaseRequest<List<Object>> {
    public ReportBlackRequest(Context context, String id) {
        super(context, "/api/black/report/" +id, new RequestResult<List<Object>>());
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
