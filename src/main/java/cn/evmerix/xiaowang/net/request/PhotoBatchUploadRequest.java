/*
 * Uploads several files in one request to /api/photo/upload, the same path PhotoUploadRequest
 * uses, and reads the data as a list of PicUrlBean entries.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.PicUrlBean;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PhotoBatchUploadRequest extends BaseRequest<List<PicUrlBean>> {
    public PhotoBatchUploadRequest(Context context, File[] files) {
        super(context, "/api/photo/upload", new RequestResult<List<PicUrlBean>>(), files);
    }

    @Override
    OkHttpClient createClient() {
        // Uses 60-second connect, read and write timeouts, matching the single photo upload and
        // twice the avatar upload's 30 s.
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    @Override
    boolean isDataObject() {
        return false;
    }

    @Override
    Class getDataClass() {
        return PicUrlBean.class;
    }
}
