/*
 * Settings screen with entries for about, do-not-disturb, blacklist, sharing, cache clearing and
 * logout. On setup it asks for storage permission through TedPermission; once granted, the size of
 * the app cache directory is computed on a background thread and shown on the cache entry, while
 * clearing deletes that directory's contents on another thread. Permission outcomes arrive through
 * the TedPermission listener, onRequestPermissionsResult or onActivityResult, and each updates the
 * same cache entry. The logout button is shown only while CurrentUser holds a token, and the
 * activity listens on EventBus for FinishPageEvent between readIntentExtras and onDestroy.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.libUmeng.share.ShareUtils;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.application.AppConfig;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.model.FinishPageEvent;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.tools.PermissionHelper;
import cn.evmerix.xiaowang.ui.dialog.LogoutConfirmDialog;
import cn.evmerix.xiaowang.ui.dialog.LoginRequiredDialog;
import cn.evmerix.xiaowang.ui.widget.OptionLineWidget;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the system permission request made from the cache entry; matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    public static final int REQUEST_CODE_EXTRA = 2;

    private TextView logoutButton;
    private OptionLineWidget cacheItem; //缓存清理
    /**
     * Kept so onDestroy can interrupt the latest size calculation; each calculation replaces it.
     */
    private Thread calcThread;
    private PermissionHelper permissionHelper;
    /**
     * Callback for the TedPermission check started in initView: a grant triggers the size
     * calculation, a denial puts a hint in the cache entry instead.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            calculateCacheSize();
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            cacheItem.setExplain(getString(R.string.granted_permission_please));//去设置中授权
        }
    };

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        permissionHelper = new PermissionHelper();

        // Must be balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        cacheItem = (OptionLineWidget) findViewById(R.id.olw_setting_clear);
        findViewById(R.id.olw_setting_about).setOnClickListener(this);
        findViewById(R.id.olw_setting_undisturbed).setOnClickListener(this);
        findViewById(R.id.olw_setting_blacklist).setOnClickListener(this);
        findViewById(R.id.olw_setting_share).setOnClickListener(this);
        cacheItem.setOnClickListener(this);

        logoutButton = (TextView) findViewById(R.id.tv_logout);
        logoutButton.setOnClickListener(this);

        // No token is treated as logged out, so the logout button is hidden.
        if (CurrentUser.getInstance().getToken() == null) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }

        // Runs after cacheItem is bound, since the permission listener writes to it.
        requestStoragePermission();
    }

    /**
     * 计算缓存
     */
    private void calculateCacheSize() {
        calcThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The directory is walked and its size summed off the UI thread.
                String path = AppUtils.getCacheDirPath(SettingActivity.this);

                File cacheDir = new File(path);
                final long size = AppUtils.getFolderSize(cacheDir); // 单位: B
                final String fileSize = AppUtils.formatFileSize(size, true);

                // Views may only be changed on the UI thread, so the formatted size is posted
                // back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cacheItem.setExplain(fileSize); //展示缓存
                    }
                });
            }
        });
        // The placeholder is set before the thread starts, so the posted result always overwrites
        // it.
        cacheItem.setExplain(getString(R.string.calculate_ing)); // 正在计算
        calcThread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.olw_setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.olw_setting_blacklist:
                // Without a token the blacklist is not opened; a dialog asks the user to log in
                // instead.
                if (CurrentUser.getInstance().getToken() == null) {
                    new LoginRequiredDialog(SettingActivity.this, getString(R.string.to_login_for_backlist)).show();
                } else {
                    Intent intent = new Intent(SettingActivity.this, FriendsActivity.class);
                    intent.putExtra("isFriends", false);
                    startActivity(intent);
                }
                break;
            case R.id.olw_setting_clear:
                int isReadGranted = permissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int isWriteGranted = permissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // PermissionHelper reports each permission as an int code. Code 0 for either
                // permission shows a tip, only both at 3 clear the cache, and any other mix
                // requests both permissions again with REQUEST_CODE_PERMISSION.
                if (isReadGranted == 0 || isWriteGranted == 0) {
                    permissionHelper.showPermissionTip(this, getString(R.string.nead_storage_permission), null);
                } else if (isReadGranted == 3 && isWriteGranted == 3) { // 3：已授权
                    clearCache();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                }
                break;
            case R.id.olw_setting_share:
                // Share failures are only logged; String.valueOf turns a null message into the
                // text "null" for Log.e.
                ShareUtils.shareWeb(SettingActivity.this, AppConfig.SHARE_DESCRIPTION, AppConfig.SHARE_DOMAIN, ShareUtils.createImage(this, R.drawable.share_image), AppConfig.SHARE_URL, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.e("share", String.valueOf(throwable.getMessage()));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
                break;
            case R.id.olw_setting_undisturbed:
                startActivity(new Intent(this, UndisturbedActivity.class));
                break;
            case R.id.tv_logout:
                new LogoutConfirmDialog(this).show();
                break;
        }
    }

    private void clearCache() {
        // The dialog stays up until the UI-thread callback below dismisses it.
        showLoadingResId(R.string.clear_ing); // 正在清理

        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = AppUtils.getCacheDirPath(SettingActivity.this);
                File cacheDir = new File(path);
                AppUtils.deleteFile(cacheDir, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // The entry is set to the zero-bytes string rather than recalculated after
                        // deletion.
                        cacheItem.setExplain(getString(R.string._0_B)); //0B
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Only the first result is read, which is READ_EXTERNAL_STORAGE as ordered in the
            // request; an empty array, as on an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 已授权，计算缓存
                calculateCacheSize();
            } else {
                cacheItem.setExplain(getString(R.string.granted_permission_please));//去设置中授权
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 219: // 存储权限
                // Both permissions are queried again here; 3 means granted as in onClick. Example:
                // read at 3 and write not at 3 shows the size plus a write-permission toast, while
                // write at 3 alone gives only the read toast.
                int read = permissionHelper.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, -1);
                int write = permissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, -1);
                if (read != 3 && write != 3) {
                    showToastResId(R.string.you_no_granted_storage_permission);
                } else if (read != 3) {
                    showToastResId(R.string.you_no_granted_read_permission);
                } else {
                    calculateCacheSize();
                    if (write != 3) {
                        showToastResId(R.string.you_no_granted_write_permission);
                    }
                }
                break;
            case 100: // 登录
                // A successful login is passed on to this screen's caller with RESULT_OK and
                // reveals the logout button; any other result hides it.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    logoutButton.setVisibility(View.VISIBLE);
                } else {
                    logoutButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPageEvent event) {
        // Another screen can close this one by posting this event; delivery is on the main thread.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting;
    }

    @Override
    protected void onDestroy() {
        // Null if no calculation has started yet.
        if (calcThread != null) {
            calcThread.interrupt();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        // Asks for both storage permissions; on denial the dialog offers a button to the system
        // settings, and the outcome reaches permissionListener.
        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setGotoSettingButton(true)
                .setGotoSettingButtonText("去设置")
                .setDeniedCloseButtonText("取消")
                .setDeniedMessage("使用应用需要授权以下权限")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }
}
