// Stands in for the NIM UIKit's MsgViewHolderThumbBase: the longest edge of a chat image thumbnail, half the screen width.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;

public class MsgViewHolderThumbBase {
    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }
}
