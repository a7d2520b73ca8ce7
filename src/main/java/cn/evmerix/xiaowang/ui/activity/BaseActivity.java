/*
 * Base for the app's screens. onCreate inflates the subclass layout, then asks a fixed series of
 * overridable hooks for status bar settings, the title and the title bar mode, applies them, and
 * calls initView last. Subclasses must supply getLayoutId and getTitleResId and may override the
 * rest. Title bar views are looked up only when the layout has a title view. One lazily built
 * loading dialog is shared by showLoading and dismissLoading, and the system back key is routed to
 * back, so one override covers both.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.tools.AppUtils;

import com.github.a.a.g_2;

public abstract class BaseActivity extends AppCompatActivity {
    public static final int ICON_HEAD_RES = R.mipmap.icon_head2;
    public static final int HOME_PIC_RES = R.mipmap.pic_home;
    /**
     * Right-side title bar modes taken by setTitleBarMode; a value outside 0 to 4 leaves the
     * right-side views unchanged.
     */
    public static final int TITLE_BAR_NONE = 0;
    public static final int TITLE_BAR_RIGHT_ICON = 1;
    public static final int TITLE_BAR_RELEASE_TEXT = 2;
    public static final int TITLE_BAR_BLUE_TEXT = 3;
    public static final int TITLE_BAR_RIGHT_ICON_POT = 4;
    private TextView tvTitle;
    private ImageView titleBarRightIcon;
    private TextView titleBarReleaseText;
    private TextView titleBarBlueText;
    private Dialog loadingDialog;
    private RotateAnimation loadingAnimation;
    /**
     * -1 means the title was set as literal text, or is not to be set from a resource.
     */
    private int titleResId;
    private int titleBarRightMode = TITLE_BAR_NONE;
    /**
     * These initial values are what the hook getters below return unless a subclass overrides
     * them.
     */
    private int statusBarColor = -1;
    private boolean statusBarLight = false;
    private boolean statusBarTranslucent = false;
    private boolean showBackButton = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On every API level except 26, the screen is locked to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout goes in first, because the title bar lookup and every subclass initView call
        // findViewById.
        this.setContentView(this.getLayoutId());
        // Subclasses receive the saved-instance bundle here, not the intent extras, and call
        // getIntent themselves when they need extras.
        this.readIntentExtras(savedInstanceState);
        this.statusBarColor = this.getStatusBarColor();
        this.statusBarLight = this.isStatusBarLight();
        this.statusBarTranslucent = this.isStatusBarTranslucent();
        g_2 myActivityCompat = new g_2(this);
        // The three status bar values are passed to g_2.a in this order.
        myActivityCompat.a(this.statusBarColor, this.statusBarLight, this.statusBarTranslucent);
        this.titleResId = this.getTitleResId();
        this.showBackButton = this.isShowBackButton();
        this.titleBarRightMode = this.getTitleBarRightMode();
        this.initTitleBar(this.titleResId, this.showBackButton, this.titleBarRightMode);
        // initView runs last, after the title bar is ready, so subclasses may change the title or
        // the mode there.
        this.initView();
    }

    /**
     * Each getter returns its field's initial value unless overridden; onCreate then writes the
     * result back into that field.
     */
    protected int getStatusBarColor() {
        return this.statusBarColor;
    }

    protected boolean isStatusBarLight() {
        return this.statusBarLight;
    }

    protected boolean isStatusBarTranslucent() {
        return this.statusBarTranslucent;
    }

    protected boolean isShowBackButton() {
        return this.showBackButton;
    }

    protected int getTitleBarRightMode() {
        return this.titleBarRightMode;
    }

    protected void readIntentExtras(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected abstract int getLayoutId();

    protected abstract int getTitleResId();

    /**
     * Called with a null view from onBackPressed, so overrides must not rely on the view.
     */
    public void back(View view) {
        this.finish();
    }

    public void clickTitleBarRight(View view) {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showToastResId(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the views for mode, and sets texId on the shown text only for the release-text and
     * blue-text modes; other modes ignore texId. The title bar fields are assigned only when the
     * layout has a title view.
     */
    protected void setTitleBarAction(int mode, int texId) {
        this.setTitleBarMode(mode);
        switch (mode) {
            case TITLE_BAR_RELEASE_TEXT:
                this.titleBarReleaseText.setText(texId);
                break;
            case TITLE_BAR_BLUE_TEXT:
                this.titleBarBlueText.setText(texId);
        }

    }

    protected void setTitleResource(int resId) {
        this.titleResId = resId;
        this.tvTitle.setText(resId);
    }

    protected void setTitleText(String text) {
        if (text != null) {
            // -1 records that the shown title no longer comes from a resource; a null text changes
            // nothing.
            this.titleResId = -1;
            this.tvTitle.setText(text);
        }

    }

    // layouts without a title bar have no tv_title_bar_title and are skipped
    private void initTitleBar(int titleResId, boolean showBack, int rightMode) {
        this.tvTitle = (TextView) this.findViewById(R.id.tv_title_bar_title);
        if (this.tvTitle != null) {
            ImageView ivTitleBack = (ImageView) this.findViewById(R.id.iv_title_bar_back);
            this.titleBarRightIcon = (ImageView) this.findViewById(R.id.iv_title_bar_right);
            this.titleBarBlueText = (TextView) this.findViewById(R.id.tv_title_bar_blue_text);
            this.titleBarReleaseText = (TextView) this.findViewById(R.id.tv_title_bar_release);
            // A title resource id of -1 leaves the layout's own title text in place.
            if (titleResId != -1) {
                this.setTitleResource(titleResId);
            }

            if (!showBack) {
                ivTitleBack.setVisibility(View.GONE);
            }

            this.setTitleBarMode(rightMode);
        }
    }

    private void setTitleBarMode(int mode) {
        switch (mode) {
            case TITLE_BAR_NONE:
                this.titleBarRightIcon.setVisibility(View.GONE);
                this.titleBarBlueText.setVisibility(View.GONE);
                this.titleBarReleaseText.setVisibility(View.GONE);
                break;
            case TITLE_BAR_RIGHT_ICON:
                this.titleBarRightIcon.setVisibility(View.VISIBLE);
                this.titleBarBlueText.setVisibility(View.GONE);
                this.titleBarReleaseText.setVisibility(View.GONE);
                break;
            case TITLE_BAR_RELEASE_TEXT:
                this.titleBarRightIcon.setVisibility(View.GONE);
                this.titleBarBlueText.setVisibility(View.GONE);
                this.titleBarReleaseText.setVisibility(View.VISIBLE);
                break;
            case TITLE_BAR_BLUE_TEXT:
                this.titleBarRightIcon.setVisibility(View.GONE);
                this.titleBarBlueText.setVisibility(View.VISIBLE);
                this.titleBarReleaseText.setVisibility(View.GONE);
                break;
            case TITLE_BAR_RIGHT_ICON_POT:
                this.titleBarRightIcon.setVisibility(View.VISIBLE);
                this.titleBarBlueText.setVisibility(View.GONE);
                this.titleBarReleaseText.setVisibility(View.GONE);
                // Uses the same right icon view as TITLE_BAR_RIGHT_ICON but replaces its image.
                this.titleBarRightIcon.setImageResource(R.mipmap.icon_pot);
        }

    }

    /**
     * Built once on first use and kept for the activity's life. It is not cancelable, so back and
     * outside taps cannot close it, and its window background is transparent; a null window is
     * only logged.
     */
    private void createLoadingDialog() {
        this.loadingDialog = new Dialog(this, R.style.progress_dialog);
        this.loadingDialog.setContentView(R.layout.dialog_loading);
        this.loadingDialog.setCancelable(false);
        Window dialogWindow = this.loadingDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            new NullPointerException("window == null").printStackTrace();
        }

        // One rotation animation is shared by every showing of the dialog.
        this.loadingAnimation = AppUtils.createRotateAnimation();
    }

    public void showLoadingResId(int resId) {
        this.showLoading(this.getString(resId));
    }

    public void showLoading(String text) {
        // Does nothing once the activity is finishing, so a late callback does not show a dialog
        // over a closing screen.
        if (!this.isFinishing()) {
            if (this.loadingDialog == null) {
                this.createLoadingDialog();
            }

            ImageView ivIcon = (ImageView) this.loadingDialog.findViewById(R.id.iv_loading_dialog_icon);
            TextView tvText = (TextView) this.loadingDialog.findViewById(R.id.tv_loading_dialog_text);
            // The animation restarts and the text is replaced on each call, so calling again while
            // the dialog is shown only updates it.
            ivIcon.startAnimation(this.loadingAnimation);
            tvText.setText(text);
            this.loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // A no-op if the dialog was never created or if the activity is finishing.
        if (!this.isFinishing()) {
            if (this.loadingDialog != null) {
                ImageView ivIcon = (ImageView) this.loadingDialog.findViewById(R.id.iv_loading_dialog_icon);
                ivIcon.clearAnimation();
                this.loadingDialog.dismiss();
            }

        }
    }

    public void onBackPressed() {
        this.back(null);
    }
}
