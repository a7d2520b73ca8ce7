/*
 * Tip dialog shown when saving failed, with caller-supplied detail. Its button leaves without
 * saving.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.app.Activity;

import cn.evmerix.xiaowang.R;

public class SaveConfirmDialog extends BaseTipDialog {

    public interface ConfirmListener {
        void confirm();
    }

    private Activity activity;
    private String detail;
    private SaveConfirmDialog.ConfirmListener listener;

    public SaveConfirmDialog(Activity activity, String detail) {
        super(activity);
        this.activity = activity;
        this.detail = detail;
    }

    public void setListener(SaveConfirmDialog.ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    String getTitle() {
        return activity.getString(R.string.save_fail);
    }

    @Override
    String getMessage() {
        return detail;
    }

    @Override
    String getButtonText() {
        return activity.getString(R.string.not_save);
    }

    @Override
    void confirm() {
        // Dismissed first in both branches.
        dismiss();

        // Without a listener the default is to finish the activity. A listener replaces that
        // default, so it must finish the activity itself if needed.
        if (listener == null) {
            activity.finish();
        } else {
            listener.confirm();
        }
    }
}
