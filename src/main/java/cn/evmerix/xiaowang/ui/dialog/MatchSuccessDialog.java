/*
 * Scaled dialog for a successful match. It shows both avatars and forwards taps on its send button
 * to a ClickListener. Avatars load in show(), after the constructor has stored their URLs.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.view.View;
import android.widget.TextView;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class MatchSuccessDialog extends LayoutDialog implements View.OnClickListener {

    private BaseActivity activity;
    /**
     * No initializers, so the views found in initView, which runs inside the super constructor,
     * survive the subclass field setup.
     */
    private CircleImageView mineAvatar, targetAvatar;
    private String mineAvatarUrl, targetAvatarUrl;
    private String uid;
    private MatchSuccessDialog.ClickListener listener;


    public MatchSuccessDialog(BaseActivity activity, String mineAvatarUrl, String targetAvatarUrl, String uid) {
        super(activity);
        this.activity = activity;
        this.mineAvatarUrl = mineAvatarUrl;
        this.targetAvatarUrl = targetAvatarUrl;

        this.uid = uid;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_match_success;
    }

    @Override
    protected void initView() {
        mineAvatar = findViewById(R.id.civ_success_dialog_mine);
        targetAvatar = findViewById(R.id.civ_success_dialog_target);
        TextView send = findViewById(R.id.tv_success_dialog_send);


        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_success_dialog_send) {
            // Called without a null check, so setListener must be called before the button can be
            // tapped.
            listener.onClick();
        }
    }

    @Override
    public void show() {
        // URLs are read here, not in initView, because initView runs before the constructor stores
        // them.
        ImageLoader.with(activity)
                .load(mineAvatarUrl)
                .placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
                .into(mineAvatar);

        ImageLoader.with(activity)
                .load(targetAvatarUrl)
                .placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
                .into(targetAvatar);

        super.show();
    }

    public void setListener(MatchSuccessDialog.ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller to act on the send button.
     */
    public interface ClickListener {
        void onClick();
    }
}
