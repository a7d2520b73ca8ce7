/*
 * Base of the API request classes. A subclass picks the path, an optional JSON or multipart body,
 * the data class and whether data is an object or an array; this class builds, sends and parses
 * the call with OkHttp. A caller sets a ResultListener, then calls executeSync, enqueue or
 * enqueueWithNetworkCheck. send optionally runs NetworkChecker first, and doExecute builds the
 * Request and either runs it inline or queues it with this object as the OkHttp callback.
 * onResponse reads the body, parseResponse detects the real shape of data and Gson fills the
 * shared RequestResult for onSuccess, while network, HTTP and parsing failures reach onError as a
 * localized message.
 */
package cn.evmerix.xiaowang.net.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.tools.NetworkChecker;
import cn.evmerix.xiaowang.tools.ParameterizedTypeImpl;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<T> implements Callback {
    static final String IMAGE_TYPE = "image";// 图片类型
    /**
     * Form field name and file-name stem for the single-file upload, e.g. avatar.jpg.
     */
    private static final String AVATAR_KEY = "avatar";// 上传头像的key
    private static final String PHOTO_KEY = "photo";  // 上传相册照片的key
    /**
     * Values returned by getHttpMethod; METHOD_POST is private, so a subclass keeps POST by not
     * overriding it.
     */
    private static final int METHOD_POST  = 0;
    static final int METHOD_PUT   = 1;
    static final int METHOD_PATCH = 2;

    public static final String HOST = "api.example";      // 服务器域名
    public static final String PORT = "80";                         // 服务器端口号
    /**
     * Can be replaced through the xiaowang.base_url system property, otherwise https plus HOST; it
     * is read once when the class loads, so a property set later has no effect.
     */
    public static final String BASE_URL = System.getProperty("xiaowang.base_url", "https://" + HOST);

    /**
     * Every uploaded file is declared image/png whatever its extension.
     */
    private final MediaType imageMediaType = MediaType.parse("image/png");

    private String url;                     // 请求url
    private String apiPath;                 // api路径
    private RequestBody requestBody;        // 请求body
    /**
     * One RequestResult per request object: parseResponse fills and returns this same instance, so
     * a second execution overwrites the first result.
     */
    private RequestResult<T> response;      // 解析处理类

    /**
     * Holds the Call of the latest execution; doExecute replaces it each time.
     */
    Call call;
    private OkHttpClient client;
    /**
     * Optional; every callback path checks it for null, so a request with no listener runs without
     * reporting anything.
     */
    private ResultListener<RequestResult<T>> listener;
    private Context mContext;

    BaseRequest(Context context, String apiPath, RequestResult<T> response) {
        // url and apiPath start in step; setUrl later changes only url, while setApiPath changes
        // both.
        url = BASE_URL + apiPath;
        this.apiPath = apiPath;
        this.response = response;
        mContext = context;

        // createClient is overridable and runs during construction, so an override must not rely
        // on subclass fields, which are not yet assigned at this point.
        client = createClient();

        Log.i("xiaowang_request", "请求url=" + url);
    }

    BaseRequest(Context context, String apiPath, RequestResult<T> response, String body) {
        this(context, apiPath, response);
        // A null or empty body still yields a non-null empty body with no media type, so
        // buildRequest sends POST (or the subclass method) rather than GET.
        if (body == null || "".equals(body)) {
            requestBody = RequestBody.create(null, "");
        } else {
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), body);
        }
        Log.i("xiaowang_request", "发送请求：" + body);
    }

    BaseRequest(Context context, String apiPath, RequestResult<T> response, File file) {
        this(context, apiPath, response);
        String filePath = file.getPath();
        // The extension keeps its dot, e.g. /sdcard/a.png gives .png and the part file name
        // avatar.png; a path with no dot makes lastIndexOf return -1 and substring throw.
        String extension = filePath.substring(filePath.lastIndexOf("."));
        requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(AVATAR_KEY, AVATAR_KEY + extension, RequestBody.create(imageMediaType, file))
                .build();
        Log.i("xiaowang_request", "发送请求：file=" + file.getAbsolutePath());
    }

    BaseRequest(Context context, String apiPath, RequestResult<T> response, File[] files) {
        this(context, apiPath, response);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Parts are named photo plus the array index, and null entries are skipped without
        // renumbering, so {a.jpg, null, c.png} gives photo0 and photo2.
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file != null) {
                String filePath = file.getPath();
                String extension = filePath.substring(filePath.lastIndexOf("."));
                builder.addFormDataPart(PHOTO_KEY + i, PHOTO_KEY + i + extension, RequestBody.create(imageMediaType, file));

                Log.i("xiaowang_request", "filename=" + file.getName());
                Log.i("xiaowang_request", "发送请求：file=" + file.getAbsolutePath());
            }
        }
        requestBody = builder.build();
    }

    /**
     * 子类重写自行设置OkHttpClient
     */
    OkHttpClient createClient() {
        // Besides the connect, read and write timeouts, callTimeout caps the whole call at 60
        // seconds.
        return new OkHttpClient.Builder()
                .callTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 设置请求结果监听器
     *
     * @param listener ResultListener
     */
    public void setListener(ResultListener<RequestResult<T>> listener) {
        this.listener = listener;
    }

    /**
     * 指定Response
     *
     * @param response Response
     */
    void setResponse(RequestResult<T> response) {
        this.response = response;
    }

    /**
     * 设置api路径
     *
     * @param apiPath api路径
     */
    void setApiPath(@NonNull String apiPath) {
        this.apiPath = apiPath;
        // Rebuilds url from BASE_URL, discarding any url set earlier through setUrl.
        this.url = BaseRequest.BASE_URL + apiPath;
    }

    /**
     * 指定请求url
     *
     * @param url url
     */
    void setUrl(@NonNull String url) {
        this.url = url;
    }

    /**
     * 解析响应实体
     *
     * @param call Call
     * @param json Json串
     * @return RequestResult
     */
    private RequestResult<T> parseResponse(Call call, String json) {
        // Finds the first quoted data key anywhere in the body, then the first colon after it, and
        // the loop below skips whitespace to reach the value.
        int dataKeyIndex = json.indexOf("\"data\"");
        // When data is absent, indexOf treats a fromIndex of -1 as 0; the dataKeyIndex check below
        // keeps that position from counting.
        int jsonIndex = json.indexOf(':', dataKeyIndex) + 1;
        while (jsonIndex < json.length() && Character.isWhitespace(json.charAt(jsonIndex))) jsonIndex++;
        // 若返回值中包含data字段的值为json对象时，反之为数组，二者解析方式不同。判断起始符是否为 '{' 即可
        boolean dataIsObject = dataKeyIndex != -1 && json.startsWith("{", jsonIndex);

        ResponseBean<T> responseBean = parseBody(json, dataIsObject);

        // Both setters write into the shared response object, which is returned as-is.
        response.setCallback(responseBean);
        response.setStatus(responseBean.getStatus());

        return response;
    }

    /**
     * 解析Response Body
     *
     * @param json         Response Body Json
     * @param dataIsObject 返回值中data字段是否为对象
     * @return T
     */
    private ResponseBean<T> parseBody(String json, boolean dataIsObject) {
        // The target type follows the shape actually found in the body, while the declared shape
        // from isDataObject only decides in createParser whether data is skipped.
        final Type type = buildType(getDataClass(), dataIsObject);
        Gson gson = createParser(json, dataIsObject);
        return gson.fromJson(json, type);
    }

    /**
     * 创建解析器
     *
     * @param json         Response Body Json
     * @param dataIsObject 返回值中data字段是否为对象
     * @return Gson
     */
    private Gson createParser(String json, boolean dataIsObject) {
        // 若类型匹配均不需要跳过data字段，直接返回new Gson()
        if (dataIsObject == isDataObject()) {
            return new Gson();
        }
        // 若类型（集合或普通对象）不同则需要过滤data字段(根据data字段数据类型的不同来决定的)
        ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return "data".equals(fieldAttributes.getName());
            }
            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        };
        // On a mismatch, e.g. isDataObject true but data arrives as an array, every field named
        // data in any class is skipped and keeps its default value, so the result never holds data
        // in the shape the subclass did not declare.
        return new GsonBuilder().setExclusionStrategies(exclusionStrategy).create();
    }

    /**
     * 构建解析响应Body的数据类型
     *
     * @param clazz        Class Type
     * @param dataIsObject 返回值中data字段是否为对象
     * @return Type
     */
    private Type buildType(Class clazz, boolean dataIsObject) {
        // Object data gives ResponseBean<clazz>; array data gives ResponseBean<List<clazz>>, e.g.
        // LabelTitle becomes ResponseBean<List<LabelTitle>>.
        if (dataIsObject) {
            // 返回类型为对象，data字段为对象
            return new ParameterizedTypeImpl(ResponseBean.class, new Class[]{clazz});
        }
        // 返回类型为数组，data字段是数组
        ParameterizedTypeImpl listType = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
        return new ParameterizedTypeImpl(ResponseBean.class, new Type[]{listType});
    }

    /**
     * 执行请求（同步）
     *
     * @param checkNetworkInfo 是否检查网络状态
     */
    public void executeSync(boolean checkNetworkInfo) {
        // Without the network check the call runs on the calling thread, blocking it until a
        // response or a timeout, and the listener is invoked before this method returns.
        send(true, checkNetworkInfo);
    }

    /**
     * 发出请求（异步）
     */
    public void enqueueWithNetworkCheck() {
        // Always runs the network check before sending.
        enqueue(true);
    }

    /**
     * 发出请求（异步）
     *
     * @param checkNetworkInfo 是否检查网络状态
     */
    public void enqueue(boolean checkNetworkInfo) {
        send(false, checkNetworkInfo);
    }

    private void send(final boolean sync, boolean checkNetworkInfo) {
        if (checkNetworkInfo) {
            // A failed check reports the no-internet message and never builds a Call.
            NetworkChecker.ResultCallback callback = new NetworkChecker.ResultCallback() {
                @Override
                public void onResult(Boolean success) {
                    if (success) {
                        doExecute(sync);
                    } else {
                        if (listener != null) {
                            listener.onError(mContext.getString(R.string.request_fail_check_internet));
                        }
                    }
                }
            };
            // The checker is constructed only for its callback; the instance is not kept.
            new NetworkChecker(callback);
        } else {
            doExecute(sync);
        }
    }

    private void doExecute(boolean sync) {
        // A fresh Call is built on each execution because an OkHttp Call can be executed only
        // once.
        call = client.newCall(buildRequest());
        // On the async path OkHttp later calls onResponse or onFailure of this object on its own
        // worker thread, so listeners run off the main thread.
        if (sync) {
            // 同步请求
            try {
                Response response = call.execute();
                try {
                    // Closing the Response in finally releases the connection even if onResponse
                    // throws.
                    onResponse(call, response);
                } finally {
                    if (response != null)
                        response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOExceptions from execute land here, since onResponse handles its own IO
                // and runtime errors.
                onFailure(call, e);
            }
        } else {
            // 异步请求
            call.enqueue(this);
        }
    }

    /**
     * 重写自行实现
     *
     * @return Url
     */
    HttpUrl buildUrl() {
        // HttpUrl.parse returns null for a malformed url; buildRequest then falls back to passing
        // the raw string to the builder.
        return HttpUrl.parse(url);
    }

    /**
     * 创建请求
     *
     * @return Request
     */
    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        HttpUrl httpUrl = buildUrl();
        if (httpUrl != null) {
            builder = builder.url(httpUrl);
        } else {
            builder = builder.url(url);
        }

        // headers() replaces all headers on the builder, so an override of buildHeaders must
        // return every header it needs.
        Headers headers = buildHeaders();
        if (headers != null) {
            builder.headers(headers);
        }

        // No body means no method call, which leaves OkHttp's default GET; that is how the
        // body-less constructors produce GET requests. A getHttpMethod value other than the three
        // constants also sets no method, so the default GET applies.
        if (requestBody != null) {
            switch (getHttpMethod()) {
                case METHOD_PATCH: {
                    Log.i("xiaowang_request", "请求方法：patch");
                    builder.patch(requestBody);
                    break;
                }
                case METHOD_PUT: {
                    Log.i("xiaowang_request", "请求方法：put");
                    builder.put(requestBody);
                    break;
                }
                case METHOD_POST: {
                    Log.i("xiaowang_request", "请求方法：post");
                    builder.post(requestBody);
                    break;
                }
            }
        } else {
            Log.i("xiaowang_request", "请求方法：get");
        }

        return builder.build();
    }

    /**
     * 指定请求方法，默认为POST方法请求，子类重写自行设置
     *
     * @return HTTP METHOD
     */
    int getHttpMethod() {
        // Subclasses return METHOD_PUT or METHOD_PATCH to change the verb; the value only matters
        // when a body exists.
        return METHOD_POST;
    }

    /**
     * 重写自行修改Token
     *
     * @return Token
     */
    String getToken() {
        // Reads the token shared through CurrentUser; LabelTitlesRequest, QuestionRequest and
        // SelectedLabelsRequest override this with a token passed to their constructors.
        return CurrentUser.getInstance().getToken();
    }

    /**
     * 重写自行添加请求头
     *
     * @return Headers
     */
    Headers buildHeaders() {
        // A null token means no headers at all, and the log prints only *** or null rather than
        // the token itself.
        String token = getToken();
        Log.i("xiaowang_debug", "token=" + (token != null ? "***" : null));
        if (token != null) {
            return new Headers.Builder()
                    .add("token", token)
                    .build();
        }
        return null;
    }

    /**
     * 网络异常回调
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // The exception detail is only printed; the listener always gets the same server-busy
        // text, whether the cause was a network error, an HTTP error or a parse failure.
        e.printStackTrace();
        Log.i("xiaowang_request", "请求异常");
        // 请求失败处理
        String error = mContext.getString(R.string.server_busy_try_later);
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * 获取数据回调
     *
     * @param response 请求响应体
     */
    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // isSuccessful covers codes 200 to 299; any other code, or a missing body, becomes an
        // IOException naming apiPath and is handed to onFailure.
        if (response.isSuccessful() && response.body() != null) {
            try {
                // string() reads the whole body and closes it, so the body can be read only once.
                String jsonResult = response.body().string();
                Log.i("xiaowang_request", "请求成功：url=" + url + "\n" + jsonResult);
                RequestResult<T> result = parseResponse(call, jsonResult);

                // The invalid-token flag is set on CurrentUser before the listener runs, so
                // onSuccess can already see it.
                if (result.getStatus() == RequestResult.STATUS_TOKEN_INVALID) {
                    CurrentUser.getInstance().setTokenInvalid(true);
                }

                if (listener != null) {
                    listener.onSuccess(result);
                }
            } catch (IOException e) {
                e.printStackTrace();
                onFailure(call, e);
            } catch (RuntimeException e) {
                // Gson's parse errors are RuntimeExceptions and are wrapped here; a
                // RuntimeException thrown by listener.onSuccess is caught as well, so the listener
                // then also receives onError.
                onFailure(call, new IOException(e));
            }
        } else {
            final String error = "request exception: apiPath=" + apiPath + ", response=" + response;
            onFailure(call, new IOException(error));
        }
    }

    /**
     * 指定解析Data时的bean类型
     *
     * @return Class
     */
    abstract Class getDataClass();

    /**
     * 请求返回值中的data字段类型是否为对象
     *
     * @return true：代表对象, false：代表数组
     */
    abstract boolean isDataObject();

    /**
     * onSuccess receives the filled RequestResult; onError receives a localized, user-facing
     * message rather than the exception.
     */
    public interface ResultListener<T> {
        void onSuccess(T result);

        void onError(String message);
    }
}
