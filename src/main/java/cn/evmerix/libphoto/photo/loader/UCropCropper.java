/*
 * Bridges the boxing picker's crop hooks to the uCrop library: onStartCrop turns a crop option and
 * a source path into a uCrop request and launches its screen for a result, and onCropFinish reads
 * the cropped image's Uri back out of the returned Intent. Look-and-feel options come from the
 * static fields of UCropStyle, which every crop reads. They must therefore be set before
 * onStartCrop, and they stay in force for later crops until changed or reset.
 */
package cn.evmerix.libphoto.photo.loader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.yalantis.ucrop.UCrop;

public class UCropCropper implements IBoxingCrop {


    @Override
    public void onStartCrop(Context context, Fragment fragment, @NonNull BoxingCropOption config, @NonNull String srcPath, int requestCode) {
        // 设置输入文件 的地址
        Uri source = new Uri.Builder().scheme("file").appendPath(srcPath).build();
        // JPEG output, bounded by the option's maximum size and held to its aspect ratio; the
        // remaining switches are copied from UCropStyle as they stand at this moment.
        UCrop.Options ocrop = new UCrop.Options();
        ocrop.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        ocrop.withMaxResultSize(config.getMaxWidth(), config.getMaxHeight());
        ocrop.withAspectRatio(config.getAspectRatioX(), config.getAspectRatioY());
        ocrop.setFreeStyleCropEnabled(UCropStyle.isFreeStyleCrop());
        ocrop.setShowCropGrid(UCropStyle.isShowCropGrid());
        ocrop.setShowCropFrame(UCropStyle.isShowCropFrame());
        ocrop.setHideBottomControls(UCropStyle.isHideBottomControls());
        ocrop.setCircleDimmedLayer(UCropStyle.isCircleDimmedLayer());
        ocrop.setToolbarColor(UCropStyle.getToolbarColor());
        // uCrop is started from the fragment for a result, so the answer comes back tagged with
        // requestCode, and the cropped file is written to the option's destination.
        UCrop.of(source, config.getDestination()).withOptions(ocrop).start(context, fragment, requestCode);
    }

    @Override
    public Uri onCropFinish(int resultCode, Intent data) {
        // resultCode is not consulted: a null Intent, or one carrying a uCrop error, yields null;
        // otherwise the result is the output Uri that uCrop stored.
        if (data != null) {
            final Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                return null;
            } else {
                return UCrop.getOutput(data);
            }
        }
        return null;
    }

    /**
     * 该类封装了UCrop时候的全局风格样式
     * 启动裁剪activity前，请设置好样式
     */
    public static class UCropStyle {
        /**
         * Process-wide settings for the crop screen's flags, all off by default, changed only
         * through the static setters.
         */
        private static boolean mCircleDimmedLayer = false;

        public static boolean isCircleDimmedLayer() {
            return mCircleDimmedLayer;
        }

        public static void setCircleDimmedLayer(boolean mCircleDimmedLayer) {
            UCropStyle.mCircleDimmedLayer = mCircleDimmedLayer;
        }

        private static boolean hideBottomControls = false;

        public static boolean isHideBottomControls() {
            return hideBottomControls;
        }

        public static void setHideBottomControls(boolean hideBottomControls) {
            UCropStyle.hideBottomControls = hideBottomControls;
        }

        private static boolean mShowCropFrame = false;

        public static boolean isShowCropFrame() {
            return mShowCropFrame;
        }

        public static void setShowCropFrame(boolean mShowCropFrame) {
            UCropStyle.mShowCropFrame = mShowCropFrame;
        }

        private static boolean mShowCropGrid = false;

        public static boolean isShowCropGrid() {
            return mShowCropGrid;
        }

        public static void setShowCropGrid(boolean mShowCropGrid) {
            UCropStyle.mShowCropGrid = mShowCropGrid;
        }

        private static boolean freeStyleCrop = false;

        public static boolean isFreeStyleCrop() {
            return freeStyleCrop;
        }

        public static void setFreeStyleCrop(boolean freeStyleCrop) {
            UCropStyle.freeStyleCrop = freeStyleCrop;
        }

        /**
         * Toolbar color as an ARGB int; the default parses to opaque black.
         */
        private static int mToolbarColor = Color.parseColor("#000000");

        public static int getToolbarColor() {
            return mToolbarColor;
        }

        public static void setToolbarColor(int mToolbarColor) {
            UCropStyle.mToolbarColor = mToolbarColor;
        }

        /**
         * 重置样式到默认值，工具栏为黑色
         */
        public static void reset() {
            // Restores every field to its initial value, matching the declarations above.
            mCircleDimmedLayer = false;
            hideBottomControls = false;
            mShowCropFrame = false;
            mShowCropGrid = false;
            freeStyleCrop = false;
            mToolbarColor = Color.parseColor("#000000");
        }
    }


}
