package cn.evmerix.libphoto.photo.loader;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bilibili.boxing.a.c_2;
import com.bumptech.glide.f.g_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.b.p;
import com.bumptech.glide.o;

/**
 * 使用Glide实现的图片加载器，本地路径会加上 file:// 前缀
 */
public class GlideImageLoader implements c_2 {
    @Override
    public void a(@NonNull ImageView img, @NonNull String absPath, int width, int height) {
        String url;
        if (!absPath.contains("http")) {
            url = "file://" + absPath;
            // An IllegalArgumentException here is caught and dropped, so the method returns
            // without loading anything.
            try {
                g_2 options = g_2
                        .dy(cn.evmerix.libphoto.R.drawable.ic_boxing_broken_image)
                        .aW()
                        .f(width, height);
                f_2.ai(img.getContext())
                        .G(url)
                        .e(options)
                        .b(new com.bumptech.glide.load.d.c.c_2().qG())
                        .a(img);
            } catch (IllegalArgumentException e) {
            }
        } else {
            // The remote path is used as the URL unchanged. Otherwise the request matches the
            // local branch.
            try {
                url = absPath;
                g_2 options = g_2
                        .dy(cn.evmerix.libphoto.R.drawable.ic_boxing_broken_image)
                        .aW()
                        .f(width, height);
                f_2.ai(img.getContext())
                        .G(url)
                        .e(options)
                        .b(new com.bumptech.glide.load.d.c.c_2().qG())
                        .a(img);
            } catch (IllegalArgumentException e) {
            }
        }

    }


    /**
     * Unlike the overload above, this one applies a size only when both dimensions are positive.
     */
    @Override
    public void a(@NonNull final ImageView img, @NonNull String absPath, final int width, final int height, final com.bilibili.boxing.a.a_2 callback) {
        String url;
        if (absPath.contains("http")) {
            Log.i("displayRaw", "img: " + img);
            Log.i("displayRaw", "url: " + absPath);
            url = absPath;
            o<Bitmap> builder = f_2.ai(img.getContext())
                    .bz()
                    .G(url);
            // A width or height of 0 or less leaves the request without a size option. For
            // example, 200x0 loads without a size.
            if (width > 0 && height > 0) {
                builder.e(new g_2()
                        .f(width, height));
            }
            builder.d(new com.bumptech.glide.f.f_2<Bitmap>() {
                @Override
                public boolean a(@Nullable p e, Object model, com.bumptech.glide.f.a.o<Bitmap> target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.d(e);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean a(Bitmap resource, Object model, com.bumptech.glide.f.a.o<Bitmap> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                    // The bitmap is set on img here only when both resource and callback are
                    // non-null, and true is returned only then. With a null callback, this code
                    // does not set the bitmap.
                    if (resource != null && callback != null) {
                        img.setImageBitmap(resource);
                        callback.onSuccess();
                        return true;
                    }
                    return false;
                }
            }).a(img);
        } else {
            url = "file://" + absPath;
            o<Bitmap> builder = f_2.ai(img.getContext())
                    .bz()
                    .G(url);
            if (width > 0 && height > 0) {
                builder.e(new g_2()
                        .f(width, height));
            }
            builder.d(new com.bumptech.glide.f.f_2<Bitmap>() {
                @Override
                public boolean a(@Nullable p e, Object model, com.bumptech.glide.f.a.o<Bitmap> target, boolean isFirstResource) {
                    // Returns true only when a callback exists, after handing e to it.
                    if (callback != null) {
                        callback.d(e);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean a(Bitmap resource, Object model, com.bumptech.glide.f.a.o<Bitmap> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                    if (resource != null && callback != null) {
                        img.setImageBitmap(resource);
                        callback.onSuccess();
                        return true;
                    }
                    return false;
                }
            }).a(img);
        }


    }


}
