// Stand-in for Boxing's BoxingMediaLoader: holds the image loader that the app hands to the picker.
package com.bilibili.boxing;

import com.bilibili.boxing.a.c_2;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();
    private c_2 loader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(c_2 loader) {
        this.loader = loader;
    }
}
