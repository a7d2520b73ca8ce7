/*
 * Tip dialog confirming removal of a match. The title, message and button text are string
 * resources read from the stored context.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.content.Context;

import cn.evmerix.xiaowang.R;

public class RemoveMatchDialog extends BaseTipDialog {

    private Context context;

    public interface RemoveListener {
        void remove();
    }

    /**
     * Set through setListener. When it is null, confirm only dismisses.
     */
    private RemoveMatchDialog.RemoveListener listener;

    public RemoveMatchDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    String getTitle() {
        return context.getString(R.string.sure_remove_matched);
    }

    @Override
    String getMessage() {
        return context.getString(R.string.can_t_find_it_after_remove);
    }

    @Override
    String getButtonText() {
        return context.getString(R.string.remove);
    }

    @Override
    void confirm() {

        // The listener is optional. The dialog dismisses after it runs, or at once without one.
        if (listener != null) {
            listener.remove();
        }

        dismiss();
    }

    public RemoveListener getListener() {
        return listener;
    }

    public void setListener(RemoveListener listener) {
        this.listener = listener;
    }
}
