/*
 * Passes the SaveProfileReqBean as Gson-built JSON to /api/profile/set_profile and reads the
 * returned profile from the data as one Profile.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.SaveProfileReqBean;

public class SaveProfileRequest extends BaseRequest<Profile> {
    private boolean isCreate;
    public SaveProfileRequest(Context context, SaveProfileReqBean bean, boolean isCreate) {
        super(context, "/api/profile/set_profile", new RequestResult<Profile>(), new com.google.gson.Gson().toJson(bean));
        this.isCreate = isCreate;
    }

    @Override
    int getHttpMethod() {
        // The same body goes out with PUT when creating a profile and with PATCH when updating
        // one.
        if (isCreate) {
            return METHOD_PUT;
        }
        return METHOD_PATCH;
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return Profile.class;
    }
}
