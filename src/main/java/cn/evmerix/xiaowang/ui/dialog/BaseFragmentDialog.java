/*
 * Base DialogFragment that inflates a subclass layout and sizes and styles its window from values
 * set through chained setters. The setters only store fields. applyWindowParams turns those fields
 * into window attributes on each onStart, so a change made while the dialog is showing takes
 * effect at the next start. onSaveInstanceState and onCreate write and read the same Bundle keys,
 * so a recreated fragment keeps its window settings. Subclasses supply the layout id, initViews
 * (run once per created view) and refreshViews (run on every start).
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.utils.DensityUtils;

/**
 * 对话框基类实现
 */
public abstract class BaseFragmentDialog extends DialogFragment {

    /**
     * Read in onCreate from getLayoutResId and inflated in onCreateView, so it is set before any
     * view exists.
     */
    protected @LayoutRes
    int layoutResId;      //布局文件ID
    private View mView;

    /**
     * These codes differ from the platform constants, where MATCH_PARENT is -1 and WRAP_CONTENT is
     * -2. Passing LayoutParams.MATCH_PARENT here gives screen width minus margins. The default 0
     * means WRAP_CONTENT.
     */
    private int width; //宽度：-2为MATCH_PARENT，-1为屏幕宽度减去水平margin，0为WRAP_CONTENT，正值为dp值
    /**
     * Passing LayoutParams.WRAP_CONTENT (-2) here gives 65% of the screen height, not wrap
     * content. The default 0 means WRAP_CONTENT.
     */
    private int height; //高度：-2为屏幕高度的65%，-1为MATCH_PARENT，0为WRAP_CONTENT，正值为dp值

    /**
     * Treated as dp and taken off both sides. It is ignored for every width code except -1.
     */
    private int horizontalMargin; //当width为屏幕宽度是，设置水平margin
    private float dimAmount = 0.5f; //对话框背后的遮罩透明度
    private float alpha = 1.0f;    //对话框的透明度
    private boolean cancelable = true; //是否可以被取消（点击物理返回键、触摸窗体外取消）

    private boolean bottomGravity; //是否底部居中

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = getLayoutResId();
        // 重建时（如旋转屏幕）恢复窗口参数
        if (savedInstanceState != null) {
            // Keys must match those written in onSaveInstanceState. A missing key reads as 0, 0f
            // or false.
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            horizontalMargin = savedInstanceState.getInt("horizontalMargin");
            dimAmount = savedInstanceState.getFloat("dimAmount");
            alpha = savedInstanceState.getFloat("alpha");
            cancelable = savedInstanceState.getBoolean("cancelable");
            bottomGravity = savedInstanceState.getBoolean("bottomGravity");
        }
        // Set here because DialogFragment applies the style when it builds the dialog, which
        // happens after onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(layoutResId, container, false);
        // Runs once per view creation, before applyWindowParams sizes the window.
        initViews(ViewHolder.factory.create(mView), this);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, where DialogFragment shows the dialog, so the window exists
        // and its attributes can be overwritten. refreshViews then runs on every start, including
        // returns from the background.
        applyWindowParams();
        refreshViews(ViewHolder.factory.create(mView), this);
    }

    //应用窗口参数
    private void applyWindowParams() {
        Window window = getDialog().getWindow();

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            if (bottomGravity){
                params.gravity = Gravity.BOTTOM;
            }

            switch (this.width) {
                case -2:
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    break;
                case -1:
                    // The int cast applies to dpToPx before doubling. For example, on a 1080 px
                    // screen where dpToPx(16) returns 32.0, the width is 1080 - 32 * 2 = 1016 px.
                    params.width = getContext().getResources().getDisplayMetrics().widthPixels - (int) DensityUtils.dpToPx(this.horizontalMargin, getContext()) * 2;
                    break;
                case 0:
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    break;
                default:
                    // Any other value, including negatives below -2, is passed through dpToPx and
                    // truncated to int.
                    params.width = (int) DensityUtils.dpToPx(this.width, getContext());
                    break;
            }

            switch (this.height) {
                case -2:
                    // Example: heightPixels 1920 gives (int) 1248.0 = 1248.
                    params.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.65);
                    break;
                case -1:
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    break;
                case 0:
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    break;
                default:
                    params.height = (int) DensityUtils.dpToPx(this.height, getContext());
                    break;
            }

            params.dimAmount = dimAmount;
            params.alpha = alpha;

            window.setAttributes(params);
        }

        // Outside the null check, so cancelability is applied even when getWindow() returns null.
        setCancelable(cancelable);
    }

    /**
     * 初始化布局文件中的控件
     *
     * @param hold 包含控件的ViewHolder
     */
    public abstract void initViews(ViewHolder hold, BaseFragmentDialog dialog);

    /**
     * 在onCreate时调用，获得DialogFragment对应的布局文件ID
     */
    public abstract @LayoutRes
    int getLayoutResId();


    /**
     * 在实例化View后调用，在onStart处
     */
    public abstract void refreshViews(ViewHolder holder, BaseFragmentDialog dialog);

    /**
     * 设置宽度
     * 传递负值：
     * -2是指MATCH_PARENT的宽度
     * -1是指屏幕的宽度（使用当时setHorizontalMargin设置的水平margin）
     * 0是指WRAP_CONTENT的宽度
     * 正值为dp值
     */
    public BaseFragmentDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * 设置高度
     * 传递负值：
     * -2是指屏幕高度的65%
     * -1是指MATCH_PARENT的高度
     * 0是指WRAP_CONTENT的高度
     * 正值为dp值
     */
    public BaseFragmentDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * 当width为-1，即屏幕宽度，设置的横向margin
     */
    public BaseFragmentDialog setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    /**
     * 设置蒙板透明度
     */
    public BaseFragmentDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * 设置透明度
     */
    public BaseFragmentDialog setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * 是否可以取消。可点击物理返回键，触摸窗体外部取消
     */
    public BaseFragmentDialog setCancelableFlag(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 是否底部居中
     */
    public BaseFragmentDialog setBottomGravity(boolean bottom) {
        this.bottomGravity = bottom;
        return this;
    }

    /**
     * 防重复提交
     */
    public void showSafely(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is added only when not already attached, so a call made after an earlier
        // add has executed does nothing.
        if (!this.isAdded()) {
            // The tag is the current time in ms as a string, so each show gets a tag from its own
            // moment. commitAllowingStateLoss lets this run after the host has saved its state, at
            // the cost of the add not being restored.
            transaction.add(this, String.valueOf(System.currentTimeMillis()))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from dismissing, such as after state is saved, are printed and not
            // rethrown.
            super.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every window setting is written here so onCreate can restore it. When adding a field,
        // add its key in both places.
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putInt("horizontalMargin", horizontalMargin);
        outState.putFloat("dimAmount", dimAmount);
        outState.putFloat("alpha", alpha);
        outState.putBoolean("cancelable", cancelable);
        outState.putBoolean("bottomGravity", bottomGravity);
    }
}
