/*
 * Opens the Boxing photo picker for an activity and turns the returned Intent into local paths.
 * startPick comes first, and getSelectedPaths then reads the Intent that comes back under the same
 * request code.
 */
package cn.evmerix.libphoto.photo;

import android.app.Activity;
import android.content.Intent;

import com.bilibili.boxing.Boxing;

/**
 * 图片选择入口，结果为本地图片路径
 */
public class PhotoPicker {

    /**
     * 选择模式：SINGLE_IMG 选图片（不裁剪）
     */
    public enum PickMode {
        SINGLE_IMG
    }

    /**
     * 打开图片选择，结果由requestCode回到activity的onActivityResult
     *
     * @param maxCount 最多选择的张数
     */
    public static void startPick(Activity activity, int requestCode, int maxCount, PickMode mode) {
        // Only a yes/no reaches Boxing: maxCount 1 gives false and 9 gives true.
        Boxing.start(activity, requestCode, maxCount > 1);
    }

    /**
     * 取出选择结果的本地路径
     */
    public static String[] getSelectedPaths(Intent data) {
        // The empty array only fixes the element type; toArray returns a String[] the size of the
        // result list.
        return Boxing.getResult(data).toArray(new String[0]);
    }
}
