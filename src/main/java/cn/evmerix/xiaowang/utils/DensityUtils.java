/*
 * Converts density-independent pixels to pixels using the display metrics of the given context.
 */
package cn.evmerix.xiaowang.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
