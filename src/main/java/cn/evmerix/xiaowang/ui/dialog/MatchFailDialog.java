/*
 * Scaled dialog reporting a failed match. It shows both avatars and a reason, and its back-home
 * button dismisses the dialog and finishes the activity. Views are looked up in initView, which
 * ScaledDialog's constructor calls, and are filled in show().
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MatchFailDialog extends LayoutDialog {

    private Activity activity;
    /**
     * Declared without initializers, so the values initView assigns during the super constructor
     * are not reset afterwards.
     */
    private CircleImageView mineAvatar, targetAvatar;
    private TextView reasonView;

    /**
     * Assigned after super() returns, so they are still null while initView runs; they are first
     * read in show().
     */
    private String mineAvatarUrl, targetAvatarUrl, reason;

    public MatchFailDialog(Activity activity, String mineAvatarUrl, String targetAvatarUrl, String reason) {
        super(activity);
        this.activity = activity;
        this.mineAvatarUrl = mineAvatarUrl;
        this.targetAvatarUrl = targetAvatarUrl;
        this.reason = reason;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_match_fail;
    }

    @Override
    protected void initView() {
        mineAvatar = findViewById(R.id.civ_fail_dialog_mine);
        targetAvatar = findViewById(R.id.civ_fail_dialog_target);
        reasonView = findViewById(R.id.tv_fail_dialog_answer);
        TextView backHome = findViewById(R.id.tv_fail_dialog_back_home);

        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
    }

    @Override
    public void show() {
        // Images and text are rebound on every show, with the same placeholder and error avatar
        // for both views.
        ImageLoader.with(activity)
                .load(mineAvatarUrl)
                .placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
                .into(mineAvatar);

        ImageLoader.with(activity)
                .load(targetAvatarUrl)
                .placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
                .into(targetAvatar);

        reasonView.setText(reason);

        super.show();
    }

}
