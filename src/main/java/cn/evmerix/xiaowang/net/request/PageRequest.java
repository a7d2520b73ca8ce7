/*
 * Base class for list requests whose paging filters travel as URL query parameters. Its four
 * constructors pass a JSON string, one file, several files or nothing on to BaseRequest, and each
 * keeps the PageReqBean. buildUrl then appends each non-null bean field to the URL that
 * BaseRequest builds.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;
import android.util.Log;

import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;

import java.io.File;

import okhttp3.HttpUrl;

abstract class PageRequest<T> extends BaseRequest<T> {
    private PageReqBean pageParams;

    PageRequest(Context context, String apiPath, RequestResult<T> requestResult, String paramJson, PageReqBean pageParams) {
        super(context, apiPath, requestResult, paramJson);
        this.pageParams = pageParams;
    }

    PageRequest(Context context, String apiPath, RequestResult<T> requestResult, File file, PageReqBean pageParams) {
        super(context, apiPath, requestResult, file);
        this.pageParams = pageParams;
    }

    PageRequest(Context context, String apiPath, RequestResult<T> requestResult, File[] files, PageReqBean pageParams) {
        super(context, apiPath, requestResult, files);
        this.pageParams = pageParams;
    }

    PageRequest(Context context, String apiPath, RequestResult<T> requestResult, PageReqBean pageParams) {
        super(context, apiPath, requestResult);
        this.pageParams = pageParams;
    }

    @Override
    HttpUrl buildUrl() {
        // With no bean the base URL is returned unchanged, so subclasses may pass null.
        if (pageParams == null) {
            return super.buildUrl();
        }

        // newBuilder keeps any query already in the base URL, and these parameters are appended
        // after it.
        HttpUrl.Builder builder = super.buildUrl().newBuilder();
        Log.i("xiaowang_request",pageParams.toString());
        // Only non-null fields are sent: pageSize 10, page "2" and lastId null give
        // ?pageSize=10&page=2; page, uid and type go in as the strings they already are.
        if (pageParams.getPageSize() != null) {
            builder.addQueryParameter("pageSize", String.valueOf(pageParams.getPageSize()));
        }
        if (pageParams.getPage() != null) {
            builder.addQueryParameter("page", pageParams.getPage());
        }
        // Sent under the name last_id, in snake case, unlike pageSize.
        if (pageParams.getLastId() != null) {
            builder.addQueryParameter("last_id", String.valueOf(pageParams.getLastId()));
        }
        if (pageParams.getUid() != null) {
            builder.addQueryParameter("uid", pageParams.getUid());
        }
        if (pageParams.getType() != null) {
            builder.addQueryParameter("type", pageParams.getType());
        }
        return builder.build();
    }
}
