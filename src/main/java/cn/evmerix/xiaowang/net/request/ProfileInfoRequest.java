/*
 * Fetches a profile from /api/profile/info, sending the code and uid as request headers alongside
 * the token instead of in the URL. The data is parsed as one Profile.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;
import android.util.Log;

import cn.evmerix.xiaowang.dataBean.Profile;

import com.netease.nim.uikit.common.util.string.StringUtil;

import okhttp3.Headers;

public class ProfileInfoRequest extends BaseRequest<Profile> {
    private String code;
    private String uid;

    public ProfileInfoRequest(Context context, String code, String id) {
        super(context, "/api/profile/info", new RequestResult<Profile>());
        this.code = code;
        this.uid = id;
    }

    @Override
    Headers buildHeaders() {
        String token = getToken();
        // The token is logged only as *** or null, never its value.
        Log.i("xiaowang_debug","头部：token=" + (token != null ? "***" : null));
        Log.i("xiaowang_debug","头部：code="+code);
        // With no token the method returns null and sends neither code nor uid; with a token, code
        // and uid are added only when StringUtil.isEmpty reports them non-empty.
        if (token != null) {
            Headers.Builder builder = new Headers.Builder().add("token", token);
            if (!StringUtil.isEmpty(code)) {
                builder.add("code", code);
            }
            if (!StringUtil.isEmpty(uid)) {
                builder.add("uid", uid);
            }
            return builder.build();
        }

        return null;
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
