package cn.evmerix.xiaowang.ui.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.model.CloseActivityEvent;
import cn.evmerix.xiaowang.model.ExitActivityEvent;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.ui.activity.label.init.LabelsActivity;
import cn.evmerix.xiaowang.ui.activity.user.LoginActivity;
import cn.evmerix.xiaowang.ui.activity.user.profile.EditPersonalActivity;
import cn.evmerix.xiaowang.ui.dialog.LoginRequiredDialog;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_EDIT_PROFILE = 1;
    private static final int REQUEST_SETTING = 3;

    private CircleImageView avatarView;
    private TextView idText;
    private ImageView genderImage;
    private TextView tvNickname;
    private boolean loginRequired;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        genderImage = (ImageView) findViewById(R.id.iv_info_gender);
        tvNickname = (TextView) findViewById(R.id.tv_info_nickname);
        idText = (TextView) findViewById(R.id.tv_info_num);
        avatarView = (CircleImageView) findViewById(R.id.civ_info_portrait);

        findViewById(R.id.iv_info_location).setVisibility(View.GONE);
        findViewById(R.id.v_info_divider).setVisibility(View.GONE);

        avatarView.setOnClickListener(this);
        findViewById(R.id.olw_mine_label).setOnClickListener(this);
        findViewById(R.id.olw_mine_question).setOnClickListener(this);
        findViewById(R.id.olw_mine_photo).setOnClickListener(this);
        findViewById(R.id.olw_mine_help).setOnClickListener(this);
        findViewById(R.id.olw_mine_setting).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 每次进入界面时刷新资料显示
        loadProfile();
    }

    /**
     * 显示资料
     */
    private void loadProfile() {
        // 如果令牌失效，则显示提示信息
        if (CurrentUser.getInstance().isTokenInvalid()) {
            showLoginHint(R.string.token_invaild);
            loginRequired = true;
        } else {
            // 否则显示资料
            showProfile(CurrentUser.getInstance().getProfileObj());
        }
    }

    private void showProfile(Profile profile) {
        if (profile != null) {
            genderImage.setVisibility(View.VISIBLE);
            ImageLoader.with(this)
                    .load(profile.getAvatarUrl())
                    .placeholder(R.mipmap.icon_head2)
                    .error(R.mipmap.icon_head2)
                    .into(avatarView);
            tvNickname.setVisibility(View.VISIBLE);
            tvNickname.setText(profile.getNickname());

            int genderRes = profile.getGender() == 20 ? R.mipmap.icon_male : R.mipmap.icon_female;
            genderImage.setVisibility(View.VISIBLE);
            genderImage.setImageResource(genderRes);

            idText.setVisibility(View.VISIBLE);
            idText.setText(String.format(getString(R.string.xiaowang_id_646417), profile.getCode()));

            loginRequired = false;
        } else {
            // 如果没有登录，则显示提示信息
            showLoginHint(R.string.no_login);
            loginRequired = true;
        }
    }

    private void showLoginHint(int textResId) {
        genderImage.setVisibility(View.GONE);
        idText.setVisibility(View.GONE);
        tvNickname.setVisibility(View.VISIBLE);
        tvNickname.setText(textResId);
        avatarView.setImageResource(R.mipmap.icon_head2);
    }

    @Override
    public void onClick(View v) {
        String token = CurrentUser.getInstance().getToken();
        switch (v.getId()) {
            case R.id.olw_mine_label:
                if (token == null || "".equals(token)) {
                    new LoginRequiredDialog(this, getString(R.string.to_login_for_label)).show();
                } else
                    LabelsActivity.Companion.start(this, false);
                break;
            case R.id.olw_mine_question:
                if (token == null || "".equals(token)) {
                    new LoginRequiredDialog(this, getString(R.string.to_login_for_question)).show();
                } else
                    startActivity(new Intent(this, MatchQuestionActivity.class));
                break;
            case R.id.olw_mine_photo:
                if (token == null || "".equals(token)) {
                    new LoginRequiredDialog(this, getString(R.string.to_login_for_photo)).show();
                } else {
                    Intent intent = new Intent(this, PhotoActivity.class);
                    intent.putExtra(PhotoActivity.IS_MY_PHOTO_EXTRA, true);
                    startActivity(intent);
                }
                break;
            case R.id.olw_mine_help:
                startActivity(new Intent(this, HelpFeedBackActivity.class));
                break;
            case R.id.olw_mine_setting:
                startActivityForResult(new Intent(this, SettingActivity.class), REQUEST_SETTING);
                break;
            case R.id.civ_info_portrait:
                boolean tokenInvalid = CurrentUser.getInstance().isTokenInvalid();
                if (token == null || "".equals(token) || tokenInvalid)
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                else
                    // 如果已经登录，进入个人资料编辑界面
                    startActivityForResult(new Intent(this, EditPersonalActivity.class), REQUEST_EDIT_PROFILE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case REQUEST_EDIT_PROFILE:
                if (resultCode == RESULT_OK && data != null) {
                    // 显示编辑后的用户资料
                    String json = data.getStringExtra("profileJson");
                    if (json != null) {
                        Profile profile = new Gson().fromJson(json, Profile.class);
                        showProfile(profile);
                    }
                }
                break;
            case 100:
                if (resultCode == RESULT_OK)
                    // 登录成功后显示信息
                    loadProfile();
                // 没有 break，继续按下面的结果处理
            case REQUEST_SETTING:
                if (resultCode == RESULT_OK)
                    loadProfile();
                else if (resultCode == 2)
                    finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseActivityEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitActivityEvent event) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected int getTitleResId() {
        return R.string.mine;
    }
}
