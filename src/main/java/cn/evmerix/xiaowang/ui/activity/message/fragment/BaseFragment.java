/*
 * Lets a fragment show one reusable, non-cancelable loading dialog with a spinning icon and a
 * message. The dialog and its rotation are built on the first show call and reused by every later
 * show, and hideLoading stops the spin and dismisses it.
 */
package cn.evmerix.xiaowang.ui.activity.message.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.tools.AppUtils;

public class BaseFragment extends Fragment {
    /**
     * Stays null until the first show call, and hideLoading relies on that null check.
     */
    private Dialog loadingDialog;
    private RotateAnimation loadingAnimation;

    /**
     * Runs once per fragment because showLoadingText only calls it while loadingDialog is null, so
     * the Context of that first call is the one the dialog keeps.
     */
    private void initDialog(Context context){
        loadingDialog = new Dialog(context, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
        Window window = loadingDialog.getWindow();
        if(window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }else{
            // A missing window only prints a stack trace, and the dialog is still used without the
            // transparent background.
            new NullPointerException("window == null").printStackTrace();
        }
        loadingAnimation = AppUtils.createRotateAnimation();
    }

    public void showLoading(Context context, int msgResId){
        String msg = getString(msgResId);
        showLoadingText(context,msg);
    }

    /**
     * Later calls ignore context and reuse the existing dialog, but restart the animation and
     * replace the text on each call.
     */
    public void showLoadingText(Context context,String msg){
        if(loadingDialog == null)
            initDialog(context);
        ImageView imageView = (ImageView) loadingDialog.findViewById(R.id.iv_loading_dialog_icon);
        TextView textView = (TextView) loadingDialog.findViewById(R.id.tv_loading_dialog_text);
        imageView.startAnimation(loadingAnimation);
        textView.setText(msg);
        loadingDialog.show();
    }

    /**
     * Does nothing if no dialog was ever built.
     */
    public void hideLoading(){
        if(loadingDialog != null){
            ImageView imageView = (ImageView) loadingDialog.findViewById(R.id.iv_loading_dialog_icon);
            imageView.clearAnimation();
            loadingDialog.dismiss();
        }
    }

}
