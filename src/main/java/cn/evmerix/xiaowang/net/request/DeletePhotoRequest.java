/*
 * Deletes the photo whose id is appended to the path, as a GET with no body, expecting data to be
 * an array of untyped elements.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import java.util.List;

public class DeletePhotoRequest extends BaseRequest<List<Object>> {

    public DeletePhotoRequest(Context context, String photoId) {
        super(context, "/api/photo/del/" + photoId, new RequestResult());
    }

    @Override
    Class getDataClass() {
        return Object.class;
    }

    @Override
    boolean isDataObject() {
        return false;
    }
}
