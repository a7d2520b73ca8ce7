/*
 * Runs the first-time profile setup screen. The header "next step" button checks gender, avatar
 * and nickname, then either uploads a picked portrait and saves in its callback, or saves at once.
 * Both paths build the body with checkIsAll, which also sets isAll. On start it registers for
 * EventBus events and starts location; if no tracker is bound yet, it starts and binds the
 * LocationTracker service, whose connection callback calls startLocation again. Each
 * GetLocationEvent triggers a city lookup that fills the current city id and name and the area
 * label.
 */
package cn.evmerix.xiaowang.ui.activity.user.profile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.model.GetLocationEvent;
import cn.evmerix.xiaowang.net.request.AvatarUploadRequest;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.LocationCityRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SaveProfileRequest;
import cn.evmerix.xiaowang.dataBean.PicUrlBean;
import cn.evmerix.xiaowang.dataBean.requestBean.LocationReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SaveProfileReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.LocationCityBean;
import cn.evmerix.xiaowang.tools.LocationTracker;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 初始化个人信息的页面
 */
public final class InitPersonalActivity extends BasePersonalActivity {

    /**
     * Stays null until onServiceConnected hands over the service, and startLocation treats null as
     * the signal to bind first.
     */
    private LocationTracker locationTracker;
    /**
     * Kept so onDestroy can unbind. It is non-null only once bindLocationTracker has run.
     */
    private ServiceConnection locationConn;

    /**
     * Counts consecutive start results of 2. It is reset to 0 by results 0, 1 and 3.
     */
    private int locGetCount;

    /**
     * Set only by a successful avatar upload or by setPortraitUrl. When it is null, checkIsAll
     * marks the profile incomplete.
     */
    private String portraitUrl;
    /**
     * Overwritten by every checkIsAll call before a save, so the initial true is not what gets
     * sent.
     */
    private boolean isAll = true; // 信息是否填写完

    @Override
    protected int getTitleResId() {
        return R.string.init_personal;
    }

    @Override
    public void upLoadProfile() {
        // With a picked portrait the save waits for the upload callback, so the body carries the
        // new URL. Otherwise portraitUrl is usually still null, and isAll comes out false.
        if (getCurrPortrait() != null) {
            uploadPicAndSave();
        } else {
            SaveProfileReqBean saveBean = checkIsAll();
            saveProfile(isAll, saveBean);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration is what lets onEvent receive location fixes, and it is undone in onDestroy.
        EventBus.getDefault().register(this);
        startLocation();
        initHead();
        ((ImageView) findCachedView(R.id.iv_title_bar_back)).setVisibility(View.GONE);
        ((TextView) findCachedView(R.id.tv_personal_save)).setVisibility(View.GONE);
    }

    private void initHead() {
        TextView headRightWarpButton = (TextView) findCachedView(R.id.headRightWarpButton);
        headRightWarpButton.setVisibility(View.VISIBLE);
        headRightWarpButton.setTextColor(getResources().getColor(R.color.black1));
        headRightWarpButton.setText(getResources().getText(R.string.next_step));
        headRightWarpButton.setBackground(getResources().getDrawable(R.drawable.shape_label_checked));

        headRightWarpButton.setOnClickListener((v) -> {

            setNickName(((EditText) findCachedView(R.id.et_personal_nickname)).getText().toString());// check nickname

            // check gender
            if (((RadioButton) findCachedView(R.id.rbFemale)).isChecked()) {
                // Codes are 30 for female and 20 for male. If neither button is checked, the code
                // keeps its earlier value, and only 0 counts as unset.
                setGenderCode(30);
            } else if (((RadioButton) findCachedView(R.id.rbMale)).isChecked()) {
                setGenderCode(20);
            }
            if (getGenderCode() == 0) {
                Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
                return;
            }

            // An avatar is required, either as a newly picked local file or as an existing avatar
            // URL.
            if (getCurrPortrait() == null && TextUtils.isEmpty(getAvatarUrl())) {
                Toast.makeText(this, getString(R.string.select_protrait), Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty nickname passes only when the loaded profile already has one. For example,
            // input "" with profile nickname "abc" continues, and checkIsAll still sends
            // getNickName(), which is "".
            if ("".equals(getNickName())) {
                if (getProfile() == null) {
                    showToastResId(R.string.nonnull_nickname);
                    return;
                } else if (TextUtils.isEmpty(getProfile().getNickname())) {
                    showToastResId(R.string.nonnull_nickname);
                    return;
                }
            }

            upLoadProfile();
        });
    }

    private void uploadPicAndSave() {
        // The portrait value is used as a local file path.
        AvatarUploadRequest avatarRequest = new AvatarUploadRequest(this, new File(getCurrPortrait()));
        avatarRequest.setListener(new BaseRequest.ResultListener<RequestResult<PicUrlBean>>() {
            @Override
            public void onSuccess(@NotNull RequestResult<PicUrlBean> result) {
                // Status 0 means success. Any other status goes to onError with the server
                // message, so the loading dialog is still dismissed.
                if (result.getStatus() == 0) {
                    portraitUrl = result.getCallback().getData().getUrl();
                    SaveProfileReqBean saveBean = checkIsAll();// 检查资料是否完善
                    saveProfile(isAll, saveBean);
                } else {
                    onError(result.getCallback().getMsg());
                }
            }

            @Override
            public void onError(@NotNull String msg) {
                Log.i("xiaowang_request", msg);
                // The dialog dismissal and toast are posted to the UI thread.
                runOnUiThread(() -> {
                    dismissLoading();
                    showToast(msg);
                });
            }
        });
        // The loading dialog is shown before the request is queued, and onError dismisses it.
        showLoading(getString(R.string.saveing));
        avatarRequest.enqueueWithNetworkCheck();
    }

    /**
     * Builds the save body. As a side effect it sets isAll, clearing it when there is no uploaded
     * avatar URL or no city.
     */
    private SaveProfileReqBean checkIsAll() {
        SaveProfileReqBean saveReqBean = new SaveProfileReqBean();
        // Reset on each call, so a false from an earlier attempt does not carry over.
        isAll = true;

        if (portraitUrl != null) {
            saveReqBean.setAvatarUrl(portraitUrl);
        } else {
            isAll = false;
        }

        saveReqBean.setNickname(getNickName());
        saveReqBean.setGender(String.valueOf(getGenderCode()));

        // A city id of -1 means no city, which is what onEvent stores when the lookup gives no
        // region id.
        if (getCurrCityId() != -1) {
            saveReqBean.setCityName(String.valueOf(getCurrCityName()));
        } else {
            isAll = false;
        }

        // If the current birthday is null or -1, both branches of the else send the previous
        // birthday. For example, current null and previous 123 sends "123".
        if (null != getCurrBirthday() && getCurrBirthday() != -1L) {
            // 用户更改了生日
            saveReqBean.setBirthday(String.valueOf(getCurrBirthday()));
        } else {
            if (getPreBirthday().equals(getCurrBirthday())) {
                // 用户没更改生日,此时生日是未更改的值
                saveReqBean.setBirthday(String.valueOf(getPreBirthday()));
            } else {
                // 用户没更改生日,此时生日是默认的值
                saveReqBean.setBirthday(String.valueOf(getPreBirthday()));
            }
        }
        return saveReqBean;
    }

    private void saveProfile(final boolean isAll, SaveProfileReqBean reqBean) {
        // isAll goes to the request alongside the body, and SaveProfileListener handles the
        // result.
        SaveProfileRequest request = new SaveProfileRequest(this, reqBean, isAll);
        request.setListener(new SaveProfileListener(this));
        request.enqueueWithNetworkCheck();
    }

    private void bindLocationTracker() {
        // The same intent starts and binds the service, so the service is started separately from
        // this binding.
        Intent intent = new Intent(this, LocationTracker.class);
        locationConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(@NotNull ComponentName name, @NotNull IBinder service) {
                Log.w("xiaowang_debug", "位置信息刷新服务绑定成功");
                // Now that the tracker is set, this startLocation call skips binding and calls
                // start on it.
                locationTracker = ((LocationTracker.LocalBinder) service).getService();
                startLocation();
            }

            @Override
            public void onServiceDisconnected(@NotNull ComponentName name) {
                Log.w("xiaowang_debug", "位置信息刷新服务绑定失败");
            }
        };

        // From API 26 the service is started with startForegroundService; older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, locationConn, BIND_AUTO_CREATE);
    }

    private void startLocation() {
        if (locationTracker == null) {
            bindLocationTracker();
            return;
        }

        // Results 0, 1 and 3 reset the counter, and 2 retries recursively. Trace for repeated 2:
        // the count goes 1, 2, 3 with a retry each time, then 4 with none, so start runs four
        // times. The count then stays above 3 until another result resets it.
        int result = locationTracker.start(this);
        switch (result) {
            case 0:
            case 1:
            case 3:
                locGetCount = 0;
                break;
            case 2:
                // 获取异常时最多重试三次
                Log.w("xiaowang_debug", "位置获取异常");
                locGetCount++;
                if (locGetCount <= 3) {
                    startLocation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grant array, as on a cancelled dialog, is handled like a denial.
                if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    // This relies on locationTracker already being bound.
                    locationTracker.showPermissionTip();
                }
                break;
        }
    }


    /**
     * MAIN thread mode delivers the event on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NotNull GetLocationEvent event) {
        LocationReqBean reqBean = new LocationReqBean();
        // Latitude and longitude are sent as their String.valueOf text.
        reqBean.setLat(String.valueOf(event.getLatitude()));
        reqBean.setLon(String.valueOf(event.getLongitude()));

        LocationCityRequest request = new LocationCityRequest(this, reqBean);

        request.setListener(new BaseRequest.ResultListener<RequestResult<LocationCityBean>>() {
            @Override
            public void onSuccess(@NotNull RequestResult<LocationCityBean> result) {
                String province_name = null;
                String region_name = null;
                Integer regionId = null;

                // If the callback or its data is missing, the name, region and id all stay null.
                if (result.getCallback() != null && result.getCallback().getData() != null) {
                    province_name = result.getCallback().getData().getProvince_name();
                    Integer provinceId = result.getCallback().getData().getProvince_id();
                    region_name = result.getCallback().getData().getRegion_name();
                    regionId = result.getCallback().getData().getRegion_id();
                }

                String finalRegion_name = region_name;
                Integer finalRegionId = regionId;
                String finalProvince_name = province_name;
                runOnUiThread(() -> {
                    // A null region id becomes -1, which checkIsAll treats as no city, so isAll
                    // becomes false.
                    setCurrCityId(finalRegionId != null ? finalRegionId : -1);
                    setCurrCityName(finalRegion_name);
                    ((TextView) findCachedView(R.id.tv_personal_area_show)).setText(finalRegion_name != null ? finalProvince_name + finalRegion_name : null);
                });
            }

            // Lookup errors are ignored, so the city fields keep their earlier values.
            @Override
            public void onError(@Nullable String msg) {

            }
        });
        request.enqueueWithNetworkCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is unbound only if binding was attempted.
        EventBus.getDefault().unregister(this);
        if (null != locationConn) {
            unbindService(locationConn);
        }
    }

    /**
     * The cache maps boxed view ids to views.
     */
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View findCachedView(int viewId) {
        // The map is created on first use. A null lookup result is stored, but get then returns
        // null again, so such ids call findViewById on every call.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View viewCached = (View) viewCache.get(viewId);
        if (viewCached == null) {
            viewCached = findViewById(viewId);
            viewCache.put(viewId, viewCached);
        }
        return viewCached;
    }

    /**
     * start launches this screen from any context with a plain intent.
     */
    public static final Companion companion = new Companion();
    public static final class Companion {
        private Companion() {
        }

        public void start(@NotNull Context context) {
            context.startActivity(new Intent(context, InitPersonalActivity.class));
        }
    }


    /**
     * These static helpers read or set private fields and call private methods on a given
     * instance.
     */
    @Nullable
    public static final String getPortraitUrl(InitPersonalActivity activity) {
        return activity.portraitUrl;
    }


    public static final void setLocationTracker(InitPersonalActivity activity, @Nullable LocationTracker locationTracker) {
        activity.locationTracker = locationTracker;
    }

    public static final void setPortraitUrl(InitPersonalActivity activity, @Nullable String portraitUrl) {
        activity.portraitUrl = portraitUrl;
    }

    public static final void setAll(InitPersonalActivity activity, boolean isAll) {
        activity.isAll = isAll;
    }

    public static final void saveProfileWith(InitPersonalActivity activity, boolean isAll, @NotNull SaveProfileReqBean reqBean) {
        activity.saveProfile(isAll, reqBean);
    }

    @NotNull
    public static final SaveProfileReqBean getProfileReqBean(InitPersonalActivity activity) {
        return activity.checkIsAll();
    }

    public static final boolean isAll(InitPersonalActivity activity) {
        return activity.isAll;
    }

    @Nullable
    public static final LocationTracker getLocationTracker(InitPersonalActivity activity) {
        return activity.locationTracker;
    }

    /**
     * This may bind the location service instead of starting location, if no tracker is set yet.
     */
    public static final void requestStartLocation(InitPersonalActivity activity) {
        activity.startLocation();
    }
}
