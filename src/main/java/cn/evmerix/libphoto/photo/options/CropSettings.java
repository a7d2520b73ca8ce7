/*
 * Holds crop parameters as plain mutable fields: maximum width and height, an X:Y aspect ratio,
 * and free-style and hide-controls flags. The getters and setters store and return values without
 * any checks.
 */
package cn.evmerix.libphoto.photo.options;

/**
 * 封装裁剪中需要的参数：宽高和自由裁剪还是按照一定比例裁剪
 */
public class CropSettings {

    /**
     * Until set, both maximum sizes are -1, both ratio parts are 0 and both flags are false.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;
    /**
     * The ratio is kept as two floats, for example 16 and 9 for 16:9, rather than as one quotient.
     */
    private float mAspectRatioX = 0f;
    private float mAspectRatioY = 0f;
    private boolean freeStyleCrop = false;
    private boolean hideControls = false;

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public float getAspectRatioX() {
        return mAspectRatioX;
    }

    public void setAspectRatioX(float mAspectRatioX) {
        this.mAspectRatioX = mAspectRatioX;
    }

    public float getAspectRatioY() {
        return mAspectRatioY;
    }

    public void setAspectRatioY(float mAspectRatioY) {
        this.mAspectRatioY = mAspectRatioY;
    }

    public boolean isFreeStyleCrop() {
        return freeStyleCrop;
    }

    public void setFreeStyleCrop(boolean freestyleCrop) {
        this.freeStyleCrop = freestyleCrop;
    }

    public boolean isHideControls() {
        return hideControls;
    }

    public void setHideControls(boolean hideControls) {
        this.hideControls = hideControls;
    }
}
