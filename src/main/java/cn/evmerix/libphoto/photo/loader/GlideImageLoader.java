package cn.evmerix.libphoto.photo.loader;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 使用Glide实现的图片加载器，本地路径会加上 file:// 前缀
 */
public class GlideImageLoader implements IBoxingMediaLoader {
    @Override
    public void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height) {
        String url;
        if (!absPath.contains("http")) {
            url = "file://" + absPath;
            try {
                // Center-crop to exactly width x height pixels; if the load fails, Glide shows the
                // broken-image drawable instead.
                RequestOptions options = RequestOptions
                        .errorOf(cn.evmerix.xiaowang.R.drawable.ic_boxing_broken_image)
                        .centerCrop()
                        .override(width, height);
                // An IllegalArgumentException raised while starting the load is caught and
                // dropped, so the view keeps whatever it showed and the caller is not told.
                Glide.with(img.getContext())
                        .load(url)
                        .apply(options)
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(img);
            } catch (IllegalArgumentException e) {
            }
        } else {
            try {
                url = absPath;
                RequestOptions options = RequestOptions
                        .errorOf(cn.evmerix.xiaowang.R.drawable.ic_boxing_broken_image)
                        .centerCrop()
                        .override(width, height);
                Glide.with(img.getContext())
                        .load(url)
                        .apply(options)
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(img);
            } catch (IllegalArgumentException e) {
            }
        }

    }


    /**
     * Loads the image as a Bitmap and sets an override size only when both width and height are
     * positive, so a call with 0 x 600 leaves sizing to Glide. Unlike displayThumbnail, nothing
     * here catches exceptions.
     */
    @Override
    public void displayRaw(@NonNull final ImageView img, @NonNull String absPath, final int width, final int height, final IBoxingCallback callback) {
        String url;
        if (absPath.contains("http")) {
            Log.i("displayRaw", "img: " + img);
            Log.i("displayRaw", "url: " + absPath);
            url = absPath;
            RequestBuilder<Bitmap> builder = Glide.with(img.getContext())
                    .asBitmap()
                    .load(url);
            if (width > 0 && height > 0) {
                builder.apply(new RequestOptions()
                        .override(width, height));
            }
            // With a callback, onLoadFailed reports the error and returns true, marking the
            // failure as handled so Glide does not pass it on to the view's target. Without a
            // callback it returns false and Glide handles the failure as usual.
            builder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onFail(e);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource != null && callback != null) {
                        // Returning true below stops Glide from putting the bitmap into the
                        // target, so the view is set by hand before onSuccess. With no callback,
                        // false lets Glide set the bitmap itself.
                        img.setImageBitmap(resource);
                        callback.onSuccess();
                        return true;
                    }
                    return false;
                }
            }).into(img);
        } else {
            url = "file://" + absPath;
            RequestBuilder<Bitmap> builder = Glide.with(img.getContext())
                    .asBitmap()
                    .load(url);
            if (width > 0 && height > 0) {
                builder.apply(new RequestOptions()
                        .override(width, height));
            }
            builder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onFail(e);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource != null && callback != null) {
                        img.setImageBitmap(resource);
                        callback.onSuccess();
                        return true;
                    }
                    return false;
                }
            }).into(img);
        }


    }


}
