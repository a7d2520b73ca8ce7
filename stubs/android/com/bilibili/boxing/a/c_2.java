// Stand-in for Boxing's IBoxingMediaLoader (com.bilibili.boxing.loader): shows a thumbnail or a raw image in a view.
package com.bilibili.boxing.a;

import android.widget.ImageView;

public interface c_2 {
    void a(ImageView img, String absPath, int width, int height);

    void a(ImageView img, String absPath, int width, int height, a_2 callback);
}
