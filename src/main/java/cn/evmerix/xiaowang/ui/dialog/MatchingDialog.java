/*
 * Non-cancelable scaled dialog with a spinning loading image, the current user's avatar, and a
 * target avatar loaded later through loadTargetAvatar. dismiss stops the spin. The views and
 * animation are created during construction, so loadTargetAvatar works before or after show.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.tools.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MatchingDialog extends LayoutDialog {

    private Activity activity;
    private RotateAnimation rotateAnimation;
    private CircleImageView mineAvatar, targetAvatar;
    private ImageView loadingView;

    public MatchingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_matching;
    }

    @Override
    protected void initView() {
        super.initView();

        loadingView = findViewById(R.id.iv_matching_dialog_loading);
        mineAvatar = findViewById(R.id.civ_matching_dialog_mine);
        targetAvatar = findViewById(R.id.iv_matching_dialog_target);

        // Created during the super constructor; the field has no initializer, so the value
        // survives.
        rotateAnimation = AppUtils.createRotateAnimation();
        // The back key and outside touches cannot close it.
        setCancelable(false);
    }

    /**
     * ScaledDialog casts the context to Activity, so this context must be an Activity too. This
     * constructor leaves the activity field null.
     */
    public MatchingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {
        // With no current profile, super.show() is skipped and the dialog stays hidden, though the
        // animation has already started.
        loadingView.startAnimation(rotateAnimation);

        Profile user = CurrentUser.getInstance().getProfileObj();
        if (user != null) {
            String avatar = user.getAvatarUrl();
            ImageLoader.with(getContext())
                    .load(avatar)
                    .placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
                    .into(mineAvatar);

            super.show();
        }
    }

    public void loadTargetAvatar(String avatar) {
        ImageLoader.with(getContext())
                .load(avatar)
                .placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
                .into(targetAvatar);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the spin started in show() once the dialog is gone.
        loadingView.clearAnimation();
    }
}
