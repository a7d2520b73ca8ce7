package cn.evmerix.libphoto.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request manager whose entry points all return GlideRequest builders. Each short-named override
 * forwards to a named typed helper, and each helper calls the base method through super, so the
 * two layers never call each other in a loop.
 */
public class GlideRequests extends RequestManager {

    /**
     * 重写加载图片
     *
     * @param string 链接
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder G(@Nullable String string) {
        // Same loader as H, so both String entry points give the same kind of request.
        return loadString(string);
    }

    /**
     * 加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public Object H(@Nullable String string) {
        return loadString(string);
    }

    /**
     * 重写加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    /**
     * 重写加载图片
     */
    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder b(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder bv() {
        // downloadOnly calls super.bv; making that a plain call would recurse back into this
        // override.
        return downloadOnly();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder bw() {
        return asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder bx() {
        return asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder by() {
        return asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder bz() {
        // asBitmap calls super.bz, so this override and the helper must stay on different sides of
        // super.
        return asBitmap();
    }

    /**
     * 重写加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder c(@Nullable Uri uri) {
        return loadUri(uri);
    }

    /**
     * 加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public Object c(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    /**
     * 加载图片
     */
    @Override
    @Deprecated
    @CheckResult
    public Object c(@Nullable URL url) {
        return loadUrl(url);
    }

    /**
     * 重写加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder d(@DrawableRes @Nullable @RawRes Integer integer) {
        return loadResourceId(integer);
    }

    /**
     * 加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public Object d(@Nullable Uri uri) {
        return loadUri(uri);
    }

    /**
     * 重写加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder e(@Nullable byte[] bytes) {
        return loadBytes(bytes);
    }

    /**
     * 加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public Object e(@DrawableRes @Nullable @RawRes Integer integer) {
        return loadResourceId(integer);
    }

    /**
     * 加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public Object f(@Nullable byte[] bytes) {
        return loadBytes(bytes);
    }

    /**
     * 重写加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder h(@Nullable File file) {
        return loadFile(file);
    }

    /**
     * 重写加载图片
     *
     * @param object 链接
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder h(@Nullable Object object) {
        // loadObject calls super.h with the object; h(Object) and i(Object) both end there.
        return loadObject(object);
    }

    /**
     * 配置
     */
    @Override
    @NonNull
    public RequestManager i(@NonNull RequestOptions options) {
        return applyRequestOptions(options);
    }

    /**
     * 加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public Object i(@Nullable File file) {
        return loadFile(file);
    }

    /**
     * 加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public Object i(@Nullable Object object) {
        return loadObject(object);
    }

    /**
     * 配置
     */
    @Override
    @NonNull
    public RequestManager j(@NonNull RequestOptions options) {
        return setDefaultRequestOptions(options);
    }

    /**
     * 下载图片,得到文件
     *
     * @param object 链接
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder k(@Nullable Object object) {
        return downloadObject(object);
    }

    /**
     * 重写加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder m(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    /**
     * 加载图片
     */
    @Override
    @CheckResult
    @NonNull
    public Object n(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    /**
     * 动态类型
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder q(@NonNull Class resourceClass) {
        return asType(resourceClass);
    }


    /**
     * All four arguments go straight to the base manager unchanged.
     */
    public GlideRequests(@NonNull com.bumptech.glide.Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // Builds a new request for any resource class, bound to this manager and its context;
        // q(Class) forwards here.
        return new GlideRequest<>(MT, this, resourceClass, context);
    }


    @NonNull
    public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions options) {
        // The cast succeeds only if the base call returns a GlideRequests; anything else throws
        // ClassCastException.
        return (GlideRequests) super.j(options);
    }

    @NonNull
    public GlideRequests applyRequestOptions(@NonNull RequestOptions options) {
        // Same cast rule as setDefaultRequestOptions; i(RequestOptions) forwards here.
        return (GlideRequests) super.i(options);
    }

    /**
     * 统一转换为GlideOptions后再设置
     */
    @Override
    protected void h(@NonNull RequestOptions options) {
        // Only GlideOptions ever reach the base setter. A plain RequestOptions is wrapped in a
        // fresh GlideOptions first, so the caller's object is not passed on directly.
        if (options instanceof GlideOptions) {
            super.h(options);
        } else {
            super.h(new GlideOptions().b(options));
        }
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        // Generics are erased, so the unchecked cast checks only that the builder is a
        // GlideRequest, not that it holds Bitmap.
        return (GlideRequest<Bitmap>) super.bz();
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable>) super.by();
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.bx();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // All load helpers narrow to GlideRequest<Drawable>. As with the as* helpers, only the
        // class is checked at runtime, not the element type.
        return (GlideRequest<Drawable>) super.b(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.m(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadString(@Nullable String string) {
        return (GlideRequest<Drawable>) super.G(string);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.c(uri);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadFile(@Nullable File file) {
        return (GlideRequest<Drawable>) super.h(file);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadResourceId(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.d(resourceId);
    }

    @CheckResult
    @Deprecated
    public GlideRequest<Drawable> loadUrl(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.b(url);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadBytes(@Nullable byte[] bytes) {
        return (GlideRequest<Drawable>) super.e(bytes);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadObject(@Nullable Object o) {
        return (GlideRequest<Drawable>) super.h(o);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.bw();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public GlideRequest<File> downloadObject(@Nullable Object o) {
        // The download helpers give File requests, unlike the Drawable ones from the load helpers.
        return (GlideRequest<File>) super.k(o);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.bv();
    }
}
