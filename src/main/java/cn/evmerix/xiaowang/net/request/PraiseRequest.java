/*
 * One class handles both directions: isPraise true with photo id 7 calls /api/photo/praise/7, and
 * false calls /api/photo/un_praise/7; the data is read as a list of Object.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import java.util.List;

public class PraiseRequest extends BaseRequest<List<Object>> {
    public PraiseRequest(Context context, boolean isPraise, String photoId) {
        super(context, isPraise ? "/api/photo/praise/" + photoId : "/api/photo/un_praise/"+photoId, new RequestResult<List<Object>>());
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
