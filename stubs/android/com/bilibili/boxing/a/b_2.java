// Stand-in for Boxing's IBoxingCrop (com.bilibili.boxing.loader): starts a crop and reads its result.
package com.bilibili.boxing.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

public interface b_2 {
    void a(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode);

    Uri a(int resultCode, Intent data);
}
