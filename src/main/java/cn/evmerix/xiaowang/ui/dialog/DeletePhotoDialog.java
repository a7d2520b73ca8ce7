/*
 * Tip dialog asking to delete a photo. Its title and button text come from string resources, and
 * it has no message.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.content.Context;

import cn.evmerix.xiaowang.R;

/**
 * 删除照片的对话框
 */
public class DeletePhotoDialog extends BaseTipDialog {

    public interface DeleteListener {
        void delete();
    }

    private DeletePhotoDialog.DeleteListener listener;
    private Context context;

    public DeletePhotoDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    String getTitle() {
        return context.getString(R.string.sure_delete_the_photo_);
    }

    @Override
    String getMessage() {
        return null;
    }

    @Override
    String getButtonText() {
        return context.getString(R.string.delete);
    }

    @Override
    void confirm() {
        // The listener is optional; the dialog is dismissed whether or not one is set.
        if (listener != null) {
            listener.delete();
        }
        dismiss();
    }

    public DeleteListener getListener() {
        return listener;
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
}
