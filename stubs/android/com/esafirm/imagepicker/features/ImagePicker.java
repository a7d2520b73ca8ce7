// Stand-in for esafirm imagepicker's ImagePicker builder: picks through the system picker (the Boxing stand-in's
// ACTION_GET_CONTENT) and returns the earlier selection followed by the new picks, up to the limit.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.bilibili.boxing.Boxing;
import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    private static final int RC_IMAGE_PICKER = 553;
    /** The pick in progress, read back by getImages(Intent). */
    private static ImagePicker current;
    private final Activity activity;
    private boolean multi;
    private int limit = Integer.MAX_VALUE;
    private final ArrayList<Image> origin = new ArrayList<>();

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** NONE, the only mode here. */
    public ImagePicker returnMode(ReturnMode returnMode) {
        return this;
    }

    /** The system picker shows its own folders. */
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    /** The system picker is asked for images only. */
    public ImagePicker includeVideo(boolean includeVideo) {
        return this;
    }

    public ImagePicker multi() {
        multi = true;
        return this;
    }

    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    public ImagePicker origin(ArrayList<Image> images) {
        origin.addAll(images);
        return this;
    }

    public void start() {
        current = this;
        Boxing.start(activity, RC_IMAGE_PICKER, multi);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>(current.origin);
        for (String path : Boxing.getResult(data)) {
            if (images.size() < current.limit) {
                images.add(new Image(path));
            }
        }
        return images;
    }
}
