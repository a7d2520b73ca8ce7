/*
 * Bottom-anchored input dialog. The constructor inflates the layout and sets the hint. The send
 * button hands the trimmed text to a CommentListener. show() stretches the window to full width
 * and raises the keyboard. The dialog neither dismisses nor clears itself on send; callers use
 * clearInput and dismiss.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.tools.AppUtils;

/**
 * 动态评论的对话框
 */
public class CommentInputDialog extends Dialog implements View.OnClickListener {

    /**
     * Cast to Activity in show(), so it must be an Activity.
     */
    private Context context;
    private EditText input;
    private CommentInputDialog.CommentListener listener;
    private View helpView;

    public CommentInputDialog(Context context, String beReplyName, CommentInputDialog.CommentListener listener) {
        super(context, R.style.BottomNoFrameDialog);
        this.listener = listener;
        this.context = context;

        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_comment_input, null);
        setContentView(inflate);

        input = inflate.findViewById(R.id.et_comment_dialog_input);
        TextView send = inflate.findViewById(R.id.tv_comment_dialog_send);
        helpView = inflate.findViewById(R.id.v_comment_dialog_help);

        // With a name, the hint is the reply string, the name and the semicolon string joined.
        // With null, the generic prompt is used.
        if (beReplyName != null) {
            input.setHint(context.getString(R.string.reply) + beReplyName + context.getString(R.string.semicolon));
        } else {
            input.setHint(R.string.input_your_comment);
        }

        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_comment_dialog_send) {
            // Empty or whitespace-only input is still passed on, as an empty string.
            String data = input.getText().toString().trim();
            if (listener != null) {
                listener.onCommentSend(data);
            }
        }
    }

    @Override
    public void show() {
        // Gravity and size are set after super.show(), once the window is set up, and replace the
        // style's values.
        super.show();

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);
        } else {
            // The exception is only created to print a stack trace; nothing is thrown.
            new NullPointerException("dialogWindow==null").printStackTrace();
        }

        AppUtils.showKeyboardDelayed((Activity) context, input);
    }

    /**
     * Sets the helper view's height in pixels. Does nothing if the layout has no such view.
     */
    public void setHelpHeight(int height) {
        if (helpView != null) {
            ViewGroup.LayoutParams params = helpView.getLayoutParams();
            params.height = height;
            helpView.setLayoutParams(params);
        }
    }

    public void clearInput() {
        input.setText("");
    }

    public interface CommentListener {
        void onCommentSend(String comment);
    }

}
