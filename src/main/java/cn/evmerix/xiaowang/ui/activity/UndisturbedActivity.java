/*
 * Lets the user toggle message muting and vibration for notifications. Both flags are loaded from
 * CurrentUser at start, and each toggle updates its label and check icon and saves the flag back
 * to CurrentUser. It also pushes a new StatusBarNotificationConfig to NIMClient built from both
 * current flags, with ring on only when not muted.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 勿扰模式
 */
public class UndisturbedActivity extends BaseActivity {

    private ImageView muteIcon; // 消息免打扰
    private ImageView vibrationIcon; // 震动
    private TextView muteText; // 消息免打扰
    private TextView vibrationText; // 震动

    /**
     * Shared by both apply methods so that changing one setting resends the other unchanged.
     */
    boolean isMute = false;
    boolean vibrate = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_undisturbed;
    }

    @Override
    protected int getTitleResId() {
        return R.string.undisturbed;
    }

    @Override
    protected void initView() {
        muteIcon = (ImageView) findViewById(R.id.iv_undisturbed_mute);
        vibrationIcon = (ImageView) findViewById(R.id.iv_undisturbed_vibration);

        muteText = (TextView) findViewById(R.id.tv_undisturbed_mute);
        vibrationText = (TextView) findViewById(R.id.tv_undisturbed_vibration);

        loadSettings();
    }

    /**
     * 加载设置
     */
    private void loadSettings() {
        // Both flags are read before either apply call, because applyMute already sends the
        // vibrate field to NIMClient.
        isMute = CurrentUser.getInstance().isMute();
        vibrate = CurrentUser.getInstance().isVibrate();

        applyMute(isMute);
        applyVibration(vibrate);
    }

    /**
     * 消息免打扰
     */
    public void clickMute(View view) {
        // The toggle flips the clicked view's selected state, so it relies on that state tracking
        // the flag as muteText's does.
        isMute = !view.isSelected();
        applyMute(isMute);
    }

    /**
     * 应用消息免打扰设置
     */
    private void applyMute(boolean isMute) {
        muteText.setSelected(isMute);
        muteIcon.setVisibility(isMute ? View.VISIBLE : View.GONE);
        CurrentUser.getInstance().setMute(this, muteText.isSelected());

        // 状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        statusBarNotificationConfig.vibrate = vibrate;
        // The parameter shadows the field here, so ring follows the value being applied while
        // vibrate comes from the field.
        statusBarNotificationConfig.ring = !isMute;
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * 震动
     */
    public void clickVibration(View view) {
        vibrate = !view.isSelected();
        applyVibration(vibrate);
    }

    /**
     * 应用振动设置
     */
    private void applyVibration(boolean vibrate) {
        vibrationText.setSelected(vibrate);
        vibrationIcon.setVisibility(vibrate ? View.VISIBLE : View.GONE);

        // 状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        statusBarNotificationConfig.vibrate = vibrate;
        // In this method the vibrate parameter shadows the field, while ring reads the isMute
        // field.
        statusBarNotificationConfig.ring = !isMute;
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
        // Unlike applyMute, the flag is saved after the NIMClient update.
        CurrentUser.getInstance().setVibrate(this, vibrationText.isSelected());
    }

    @Override
    public void back(View view) {
        super.back(view);
    }
}
