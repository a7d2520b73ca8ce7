/*
 * Package-private ScaledDialog subclass that keeps getLayoutId abstract, so each concrete dialog
 * must name its layout.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

abstract class LayoutDialog extends ScaledDialog {

    LayoutDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    abstract int getLayoutId();
}
