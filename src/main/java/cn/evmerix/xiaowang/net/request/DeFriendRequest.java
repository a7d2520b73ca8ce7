/*
 * Calls /api/black/de_friend/ with the id appended to the path; a null id is appended as the text
 * null, and the data is read as a list of Object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import java.util.List;

public class DeFriendRequest extends BaseRequest<List<Object>> {
    public DeFriendRequest(Context context, String id) {
        super(context, "/api/black/de_friend/"+id, new RequestResult<List<Object>>());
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
