/*
 * Uploads one file to /api/photo/upload, the path the batch upload also uses, and reads the data
 * as one PicUrlBean rather than a list.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;

import cn.evmerix.xiaowang.dataBean.PicUrlBean;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PhotoUploadRequest extends BaseRequest<PicUrlBean> {
    public PhotoUploadRequest(Context context, File file) {
        super(context,"/api/photo/upload", new RequestResult<PicUrlBean>(), file);
    }

    @Override
    OkHttpClient createClient() {
        // Uses 60-second timeouts for connect, read and write, on a client built new for each
        // request.
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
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
