/*
 * Base dialog that does all its setup in the constructor. It sets the content from the subclass
 * layout id, applies a background drawable, sets the window width from a screen-width ratio, then
 * calls the initView hook.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.tools.AppUtils;

abstract class ScaledDialog extends Dialog {

    ScaledDialog(@NonNull Context context) {
        this(context, 0.8f);
    }

    /**
     * @param scale 0 - 1
     */
    ScaledDialog(@NonNull Context context, float scale) {
        super(context);
        // getLayoutId and initView run before subclass constructor bodies, so subclasses must not
        // rely on their own fields in them.
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.shape_dialog_backgroud);
            WindowManager.LayoutParams params = window.getAttributes();
            // The context is cast to Activity, so it must be one. A negative result leaves the
            // width as the style set it.
            int width = AppUtils.getScreenWidthRatio((Activity) context, scale);
            if (width >= 0) {
                params.width = width;
            }
            window.setAttributes(params);
        } else {
            new NullPointerException("window == null").printStackTrace();
        }
        initView();
    }

    @Override
    public void show() {
        super.show();
    }

    abstract int getLayoutId();

    protected void initView() {
    }

}
