// Stand-in for esafirm imagepicker's ImagePicker builder: picks through the system picker (the Boxing stand-in's
// ACTION_GET_CONTENT) and returns the earlier selection followed by the new picks, up to the limit.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.bilibili.boxing.Boxing;
import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private static final int RC_IMAGE_PICKER = 553;
    /** The pick in progress, read back by f(Intent). */
    private static b_2 current;
    private final Activity activity;
    private boolean multi;
    private int limit = Integer.MAX_VALUE;
    private final ArrayList<Image> origin = new ArrayList<>();

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 m(Activity activity) {
        return new b_2(activity);
    }

    /** returnMode: NONE, the only mode here. */
    public b_2 a(q returnMode) {
        return this;
    }

    /** folderMode: the system picker shows its own folders. */
    public b_2 aO(boolean folderMode) {
        return this;
    }

    /** includeVideo: the system picker is asked for images only. */
    public b_2 aP(boolean includeVideo) {
        return this;
    }

    public b_2 tj() {
        multi = true;
        return this;
    }

    public b_2 dP(int limit) {
        this.limit = limit;
        return this;
    }

    public b_2 k(ArrayList<Image> images) {
        origin.addAll(images);
        return this;
    }

    public void start() {
        current = this;
        Boxing.start(activity, RC_IMAGE_PICKER, multi);
    }

    public static boolean b(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    public static List<Image> f(Intent data) {
        List<Image> images = new ArrayList<>(current.origin);
        for (String path : Boxing.getResult(data)) {
            if (images.size() < current.limit) {
                images.add(new Image(path));
            }
        }
        return images;
    }
}
