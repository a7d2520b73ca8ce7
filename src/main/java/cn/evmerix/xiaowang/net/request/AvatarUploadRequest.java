/*
 * Uploads a single image file to /api/profile/set_avatar and reads the reply's data as one
 * PicUrlBean object rather than a list.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.PicUrlBean;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AvatarUploadRequest extends BaseRequest<PicUrlBean> {
    public AvatarUploadRequest(Context context, File file) {
        super(context,"/api/profile/set_avatar", new RequestResult<PicUrlBean>(), file);
    }

    @Override
    OkHttpClient createClient() {
        // Builds a fresh client for each request, with 30-second connect, read and write timeouts,
        // half of the 60 s used by the photo uploads.
        return new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    boolean isDataObject() {
        return true;
    }

    @Override
    Class getDataClass() {
        return PicUrlBean.class;
    }
}
