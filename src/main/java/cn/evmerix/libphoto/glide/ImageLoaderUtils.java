/*
 * Collects static helpers that turn an image address, drawable resource or local file into an
 * ImageLoader request for an ImageView, each helper fixing its own crop, placeholder, caching and
 * size options. Address strings first go through validateImageUrl, which passes only a few known
 * prefixes and turns anything else into null. The width-based helpers measure the screen with
 * getScreenWidth, derive a height from a height-to-width ratio, and most of them then delegate to
 * loadImageSized.
 */
package cn.evmerix.libphoto.glide;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class ImageLoaderUtils {

    /**
     * 加载本地资源
     *
     * @param context
     * @param id
     * @param imageView
     */
    public static void loadResource(Context context, @DrawableRes int id, ImageView imageView) {
        // No placeholder or error image is set here, so the view shows nothing until the resource
        // is loaded.
        ImageLoader.with(context).load(id).centerCrop().into(imageView);
    }


    /**
     * 加载图片,地址为空时直接显示默认图
     *
     * @param url       图片的url, 用于网络加载
     * @param imageView 需要赋值的imageView
     * @param drawable  默认图
     */
    public static void loadImage(Context context, String url, ImageView imageView, int drawable) {
        // An empty or null address skips the request and shows the default drawable at once. A
        // non-empty address with an unknown prefix still starts a request, but with the null that
        // validateImageUrl returns, so the placeholder and error drawables are what apply.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(drawable);
        } else {
            ImageLoader.with(context)
                    .load(validateImageUrl(url))
                    .centerCrop()
                    .placeholder(drawable)
                    .error(drawable)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * 调用此方法加载本地文件
     *
     * @param file      本地文件
     * @param imageView 需要赋值的imageView
     */
    public static void loadFile(Context context, File file, ImageView imageView) {
        // A null file returns without touching the view, so whatever image it already shows stays.
        if (file == null) {
            return;
        }
        ImageLoader.with(context)
                .load(file)
                .into(imageView);
    }

    /**
     * 图片以半屏幕的宽度显示，高度根据比例自适应
     *
     * @param context
     * @param url                 图片url, 用于网络加载
     * @param imageView           需要赋值的imageView
     * @param placeholderImage    占位图
     * @param heighttowidhtPercent 图片高宽度比例
     */
    public static void loadHalfWidth(Context context, String url, ImageView imageView, int placeholderImage, double heighttowidhtPercent) {
        // Width comes from the ImageView's context, not the passed one. Example: a 1080 px screen
        // gives 540, and a ratio of 0.75 gives (int) 405.0 = 405. The address is validated again
        // inside loadImageSized, which leaves an accepted string or null unchanged.
        int width = getScreenWidth(imageView.getContext()) / 2;
        loadImageSized(context, validateImageUrl(url), imageView, placeholderImage, width, (int) (width * heighttowidhtPercent));
    }

    /**
     * 图片以三分之一屏幕的宽度显示，高度根据比例自适应
     *
     * @param context
     * @param url                 图片url, 用于网络加载
     * @param imageView           需要赋值的imageView
     * @param placeholderImage    占位图
     * @param heightToWidhtPercent 图片高宽度比例
     */
    public static void loadThirdWidth(Context context, String url, ImageView imageView, int placeholderImage, double heightToWidhtPercent) {
        // Integer division truncates, so a 1081 px screen still yields 360, and a ratio of 1.5
        // then gives 540.
        int width = getScreenWidth(imageView.getContext()) / 3;
        loadImageSized(context, validateImageUrl(url), imageView, placeholderImage, width, (int) (width * heightToWidhtPercent));
    }

    /**
     * 图片以四分之一屏幕的宽度显示，高度根据比例自适应
     *
     * @param context
     * @param url                 图片url, 用于网络加载
     * @param imageView           需要赋值的imageView
     * @param placeholderImage    占位图
     * @param heightToWidhtPercent 图片高宽度比例
     */
    public static void loadQuarterWidth(Context context, String url, ImageView imageView, int placeholderImage, double heightToWidhtPercent) {
        // Example: 1080 / 4 = 270, and a ratio of 1.0 gives a 270 × 270 request.
        int width = getScreenWidth(imageView.getContext()) / 4;
        loadImageSized(context, validateImageUrl(url), imageView, placeholderImage, width, (int) (width * heightToWidhtPercent));
    }

    /**
     * 图片以全屏幕的宽度显示，高度根据比例自适应
     *
     * @param context
     * @param url                 图片url, 用于网络加载
     * @param imageView           需要赋值的imageView
     * @param placeholderImage    占位图
     * @param heightToWidhtPercent 图片高宽度比例
     */
    public static void loadFullWidth(Context context, String url, ImageView imageView, int placeholderImage, double heightToWidhtPercent) {
        // Unlike the other width helpers, this one builds its own request: it decodes as a bitmap
        // in ARGB_8888 and disables animation. The cast truncates, e.g. 1080 × 0.5625 = 607.5
        // becomes 607.
        int width = getScreenWidth(imageView.getContext());
        ImageLoader.with(context)
                .asBitmap()
                .override(width, (int) (width * heightToWidhtPercent))
                .load(validateImageUrl(url))
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .placeholder(placeholderImage)
                .error(placeholderImage)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderImage) {
        // Behaves like the non-empty branch of loadImage but never short-circuits, so an empty
        // address still goes to the loader as null.
        ImageLoader.with(context).load(validateImageUrl(url))
                .centerCrop()
                .placeholder(placeholderImage)
                .error(placeholderImage)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param url       网络图片的url
     * @param imageView 需要赋值的imageView
     */
    public static void loadImageCircle(Context context, String url, final ImageView imageView) {
        // Skipping both the memory and disk caches means every call fetches the image again.
        ImageLoader.with(context).load(validateImageUrl(url))
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }


    /**
     * 图片根据所规则加载图片
     *
     * @param imageWidth               图片的宽度
     * @param heightPercentImageHeight 图片的高度
     * @param imageView
     */
    public static void loadImageSized(Context context, String url, ImageView imageView, int placeholderImage, int imageWidth,
                                      int heightPercentImageHeight) {

        // The sized load caches at every disk level and, unlike loadWithPlaceholder, keeps the
        // loader's default animation.
        ImageLoader.with(context).load(validateImageUrl(url))
                .override(imageWidth, heightPercentImageHeight)
                .centerCrop()
                .placeholder(placeholderImage)
                .error(placeholderImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    /**
     * 获取屏幕的宽度
     *
     * @param context Context
     * @return 屏幕的宽度
     */
    private static int getScreenWidth(Context context) {

        // Uses the application context for the window service lookup.
        WindowManager mWindowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // When no window manager is returned, the metrics keep their default width of 0, so every
        // derived width and height becomes 0.
        if (mWindowManager != null) {
            mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        }

        return mDisplayMetrics.widthPixels;

    }

    /**
     * 验证图片地址是否合法
     *
     * @param imageUrl 图片地址
     * @return 返回原地址(合法地址)
     */
    public static String validateImageUrl(String imageUrl) {

        // Null and empty addresses both map to null.
        if (imageUrl == null || "".equals(imageUrl)) {
            return null;
        }

        if (imageUrl.startsWith("http") || imageUrl.startsWith("/data/")
                || imageUrl.startsWith("content") || imageUrl.startsWith("android.resource")) {
            return imageUrl;
        }
        return null;
    }
}
