// Stand-in for Boxing's BoxingCropOption: where a crop is written and its size and aspect-ratio limits.
package com.bilibili.boxing.model.config;

import android.net.Uri;

public class BoxingCropOption {
    private Uri destination;
    private int maxWidth;
    private int maxHeight;
    private float aspectRatioX;
    private float aspectRatioY;

    public Uri getDestination() {
        return destination;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }
}
