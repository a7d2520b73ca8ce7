// Stand-in for Boxing's BoxingCrop: holds the cropper that the app hands to the picker.
package com.bilibili.boxing;

import com.bilibili.boxing.a.b_2;

public class BoxingCrop {
    private static final BoxingCrop INSTANCE = new BoxingCrop();
    private b_2 crop;

    public static BoxingCrop getInstance() {
        return INSTANCE;
    }

    public void init(b_2 crop) {
        this.crop = crop;
    }
}
