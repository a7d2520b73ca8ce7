/*
 * Runs the home screen. initView registers for EventBus, shows the home picture CurrentUser holds
 * and refreshes the config. It then either shows the agreement or goes straight to the location
 * permission check, and accepting the agreement leads to the same check. A tap on match walks a
 * chain: local token and profile checks, a question request, then a match request behind a
 * MatchingDialog, ending in MatchActivity. Callbacks move to runOnUiThread before touching views,
 * and match failures all go through showRequestError.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.MatchUserInfo;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.Question;
import cn.evmerix.xiaowang.dataBean.requestBean.MatchReqBean;
import cn.evmerix.xiaowang.event.LogoutEvent;
import cn.evmerix.xiaowang.model.FinishPageEvent;
import cn.evmerix.xiaowang.dataBean.responseBean.ConfigRespBean;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.ConfigRequest;
import cn.evmerix.xiaowang.net.request.MatchRequest;
import cn.evmerix.xiaowang.net.request.QuestionRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.tools.PermissionHelper;
import cn.evmerix.xiaowang.ui.activity.label.filter.FilterActivity;
import cn.evmerix.xiaowang.ui.dialog.BaseFragmentDialog;
import cn.evmerix.xiaowang.ui.dialog.ForcedLogoutDialog;
import cn.evmerix.xiaowang.ui.dialog.LoginRequiredDialog;
import cn.evmerix.xiaowang.ui.dialog.MatchQuestionDialog;
import cn.evmerix.xiaowang.ui.dialog.MatchingDialog;
import cn.evmerix.xiaowang.ui.dialog.PersonalInfoDialog;
import cn.evmerix.yulala.dialog.AgreementDialog;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home: the match button and the entries to Me, News and the match filter. It loads the server
 * config at start, asks for the agreement until it is accepted, and checks the location
 * permission once.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the fine-location request made in checkLocationPermission.
     */
    private static final int REQUEST_LOCATION = 1;
    private ImageView homeImage;
    /**
     * Kept in a field so showRequestError can dismiss it after any failure; it is null until the
     * first requestMatch and then holds the latest dialog.
     */
    private MatchingDialog matchingDialog;
    private final PermissionHelper permissionHelper = new PermissionHelper();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected void initView() {
        homeImage = findViewById(R.id.iv_main_home);
        findViewById(R.id.tv_main_match).setOnClickListener(this);
        findViewById(R.id.tv_main_mine).setOnClickListener(this);
        findViewById(R.id.tv_main_news).setOnClickListener(this);
        findViewById(R.id.tv_main_filter).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so LogoutEvent reaches this screen for
        // its whole life, even while other screens are on top of it.
        EventBus.getDefault().register(this);
        showHomeIcon();
        loadConfig();
        // getFirstUser stays true until the agreement is accepted, and the location check waits
        // until after that.
        if (CurrentUser.getInstance().getFirstUser(this)) {
            showAgreement();
        } else {
            checkLocationPermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A logout confirmed in Settings: the local user and the IM session end here, and the settings
     * screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // The local user is cleared before FinishPageEvent goes out, so the screen that is
        // uncovered already sees no token.
        CurrentUser.getInstance().clear(this);
        NimUIKit.logout();
        EventBus.getDefault().post(new FinishPageEvent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every return to this screen, so a token refused while another screen was open
        // still ends in the forced-logout dialog.
        if (CurrentUser.getInstance().isTokenInvalid()) {
            new ForcedLogoutDialog(this).show();
        }
    }

    private void showHomeIcon() {
        // HOME_PIC_RES shows while loading and when loading fails. This runs again after the
        // config arrives, to pick up a new picture URL.
        ImageLoader.with(this).load(CurrentUser.getInstance().getHomeIcon())
                .placeholder(HOME_PIC_RES).error(HOME_PIC_RES).into(homeImage);
    }

    /**
     * Match count, the shortest matching wait and the home picture come from the server.
     */
    private void loadConfig() {
        ConfigRequest request = new ConfigRequest(this);
        request.setListener(new BaseRequest.ResultListener<RequestResult<ConfigRespBean>>() {
            @Override
            public void onSuccess(RequestResult<ConfigRespBean> result) {
                // A non-zero status is dropped silently, and the values held before stay in use;
                // the check runs before the UI-thread hop because it touches no views.
                if (result.getStatus() != 0) {
                    return;
                }
                final ConfigRespBean config = result.getCallback().getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CurrentUser user = CurrentUser.getInstance();
                        user.setMatchCount(config.getMatchCount());
                        // The wait is in seconds; requestMatch multiplies it by 1000.
                        user.setWaitTime(config.getUser_match_min_time());
                        user.setHomeIcon(MainActivity.this, config.getHomeIcon());
                        showHomeIcon();
                    }
                });
            }

            // Failures are ignored as well: the config values held before remain in use.
            @Override
            public void onError(String msg) {
            }
        });
        request.enqueueWithNetworkCheck();
    }

    /**
     * Disagreeing closes the app; agreeing is kept, so the dialog is not shown again.
     */
    private void showAgreement() {
        new AgreementDialog().setLeftButton(new AgreementDialog.LeftListener() {
            @Override
            public void onListener(@NonNull BaseFragmentDialog dialog) {
                dialog.dismiss();
                // Declining finishes Home; setFirstUser is not called, so the agreement is asked
                // for again at the next start.
                finish();
            }
        }).setRightButton(new AgreementDialog.RightListener() {
            @Override
            public void onListener(@NonNull BaseFragmentDialog dialog) {
                dialog.dismiss();
                // Only after acceptance does the location check run, the same step a returning
                // user reaches from initView.
                CurrentUser.getInstance().setFirstUser(false, MainActivity.this);
                checkLocationPermission();
            }
        }).showSafely(getSupportFragmentManager());
    }

    private void checkLocationPermission() {
        // isCheckLoc being true skips the whole check. Otherwise requestPermission gives 3 when
        // the permission is granted (nothing to do), 1 after asking the system, and 0 when it is
        // refused for good, the only case that shows the tip pointing to settings.
        if (!CurrentUser.getInstance().isCheckLoc()
                && permissionHelper.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION) == 0) {
            permissionHelper.showPermissionTip(this, getString(R.string.need_location_permission), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_match:
                match();
                break;
            case R.id.tv_main_mine:
                startActivity(new Intent(this, MineActivity.class));
                break;
            case R.id.tv_main_news:
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case R.id.tv_main_filter:
                startActivity(new Intent(this, FilterActivity.class));
                break;
        }
    }

    /**
     * Matching needs a login, a profile and a match question, in that order.
     */
    private void match() {
        String token = CurrentUser.getInstance().getToken();
        Profile profile = CurrentUser.getInstance().getProfileObj();
        // An empty token counts as logged out, just as null does.
        if (token == null || "".equals(token)) {
            new LoginRequiredDialog(this, getString(R.string.to_login_for_match)).show();
        } else if (profile == null || TextUtils.isEmpty(profile.getNickname())) {
            new PersonalInfoDialog(this, null, null).show();
        } else {
            QuestionRequest request = new QuestionRequest(this, token);
            request.setListener(new BaseRequest.ResultListener<RequestResult<Question>>() {
                @Override
                public void onSuccess(final RequestResult<Question> result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Question question = result.getCallback().getData();
                            // A failed status goes through this listener's own onError, so it ends
                            // in showRequestError just like a network error.
                            if (result.getStatus() != 0) {
                                onError(result.getCallback().getMsg());
                            } else if (question == null || TextUtils.isEmpty(question.getQuestion())) {
                                new MatchQuestionDialog(MainActivity.this).show();
                            } else {
                                requestMatch();
                            }
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    // showRequestError moves to the UI thread itself, so it can be called from any
                    // thread.
                    showRequestError(msg);
                }
            });
            request.enqueueWithNetworkCheck();
        }
    }

    /**
     * The open filter goes with the request. The matching dialog stays up for at least the
     * configured wait, then the match screen opens with the matched user.
     */
    private void requestMatch() {
        // A saved filter is used only while it is switched on. It is stored as JSON and parsed
        // straight into the request bean; an empty bean asks for an unfiltered match.
        String filter = CurrentUser.getInstance().isOpenFilter() ? CurrentUser.getInstance().getFilterResult() : null;
        MatchReqBean bean = filter != null ? new Gson().fromJson(filter, MatchReqBean.class) : new MatchReqBean();
        // uptimeMillis does not follow wall-clock changes, so a clock change cannot make the
        // elapsed time jump.
        final long startTime = SystemClock.uptimeMillis();
        matchingDialog = new MatchingDialog(this);
        // Shown before the request goes out, so every later path, success or failure, has to
        // dismiss it.
        matchingDialog.show();
        MatchRequest request = new MatchRequest(this, bean);
        request.setListener(new BaseRequest.ResultListener<RequestResult<MatchUserInfo>>() {
            @Override
            public void onSuccess(final RequestResult<MatchUserInfo> result) {
                if (result.getStatus() != 0) {
                    // Takes the same route as a network error: showRequestError closes the
                    // matching dialog and shows the message.
                    onError(result.getCallback().getMsg());
                    return;
                }
                final MatchUserInfo userInfo = result.getCallback().getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The matched avatar appears in the dialog while it waits out the rest of
                        // the minimum time.
                        matchingDialog.loadTargetAvatar(userInfo.getAvatarUrl());
                        // Remaining wait = configured seconds × 1000 minus the time already spent.
                        // E.g. a 5 s wait and a reply after 1800 ms leave 3200 ms, while a reply
                        // after 6000 ms gives -1000, which Math.max turns into 0.
                        long wait = CurrentUser.getInstance().getWaitTime() * 1000L - (SystemClock.uptimeMillis() - startTime);
                        // homeImage serves only as a main-thread poster for the delay.
                        homeImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                matchingDialog.dismiss();
                                Intent intent = new Intent(MainActivity.this, MatchActivity.class);
                                // MatchUserInfo goes to the match screen as a JSON string under
                                // EXTRA_MATCH_USER_INFO.
                                intent.putExtra(MatchActivity.EXTRA_MATCH_USER_INFO, new Gson().toJson(userInfo));
                                startActivity(intent);
                            }
                        }, Math.max(wait, 0));
                    }
                });
            }

            @Override
            public void onError(String msg) {
                showRequestError(msg);
            }
        });
        request.enqueueWithNetworkCheck();
    }

    /**
     * A token the server refused logs the user out; any other error is shown as it came.
     */
    private void showRequestError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null only before the first match attempt, e.g. when the question request fails
                // first.
                if (matchingDialog != null) {
                    matchingDialog.dismiss();
                }
                // When the token was refused, the forced-logout dialog takes the place of the
                // message.
                if (CurrentUser.getInstance().isTokenInvalid()) {
                    new ForcedLogoutDialog(MainActivity.this).show();
                } else {
                    showToast(msg);
                }
            }
        });
    }
}
