/*
 * Calls /api/black/cancel/ with the id appended to the path and no JSON or file argument; the
 * reply's data is read as a list of plain Object elements.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import java.util.List;

public class CancelBlackRequest extends BaseRequest<List<Object>> {
    public CancelBlackRequest(Context context, String id) {
        super(context, "/api/black/cancel/" + id, new RequestResult<List<Object>>());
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
