/*
 * Runs one timed question match against another user: it shows the other side's profile and
 * question, takes an answer, and reports success or failure. Match data arrives as Gson JSON in
 * the intent; when flagged as coming from a push, initView first fetches fresh details through
 * loadMatchInfo, and otherwise it binds and starts at once. Two countdowns of matchCount seconds
 * run together: one updates the visible countdown each second, the other polls the server for the
 * other side's status every 5 seconds. The outcome rests on the flags timeUp, hasSubmitted,
 * answerMatched and otherAnswered, which submitAnswer and pollMatchStatus both read and set.
 * Success needs both a correct own answer and the other side's submission, in either order.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.GiveUpMatchRequest;
import cn.evmerix.xiaowang.net.request.MatchInfoRequest;
import cn.evmerix.xiaowang.net.request.MatchUserInfoRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SubmitAnswerRequest;
import cn.evmerix.xiaowang.dataBean.Answer;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.MatchStatus;
import cn.evmerix.xiaowang.dataBean.MatchUserInfo;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.SubmitAnswerReqBean;
import cn.evmerix.xiaowang.tools.CountDownHelper;
import cn.evmerix.xiaowang.tools.nim.NimHelper;
import cn.evmerix.xiaowang.ui.dialog.MatchFailDialog;
import cn.evmerix.xiaowang.ui.dialog.MatchSuccessDialog;

import com.netease.nim.uikit.common.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 匹配页面
 */
public class MatchActivity extends BaseActivity
        implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Key for the Gson JSON of MatchUserInfo, written by launch and read in readIntentExtras.
     */
    public static final String EXTRA_MATCH_USER_INFO = "matchUserInfo";
    private Profile myProfile;
    /**
     * Answer time in seconds, read from CurrentUser. It is multiplied by 1000 for both timers.
     */
    private int matchCount;

    private MatchUserInfo matchUserInfo;
    private CountDownHelper answerTimer;   // 计时器
    /**
     * Both timers are created only in startCountdowns, so they stay null until then; cancelTimers
     * checks for that.
     */
    private CountDownHelper statusPollTimer;

    private CircleImageView avatarView;
    private TextView tvNickname;
    private ImageView genderView;
    private TextView locationView;
    private TextView idView;
    private TextView questionText;
    private TextView countdownView;
    private EditText answerInput;
    private TextView statusText;
    private ImageView statusIcon;

    private ConstraintLayout statusLayout;
    private ScrollView scrollView;
    private ConstraintLayout scrollContent;
    private Window window;
    private boolean isFromPush = false;
    private View rootView;
    /**
     * Set when the answer time runs out, by any dialog, and on match success; after that,
     * showStatus ignores updates and submitAnswer refuses input.
     */
    private boolean timeUp;          // 时间是否已经到了
    /**
     * Becomes true after a correct answer or a failed request, and stays false after a wrong
     * answer. showStatus acts only when it is true; showDialog shows a dialog only when it is
     * false.
     */
    private boolean hasSubmitted;    // 是否已经提交答案
    private boolean answerMatched;   // 答案是否已匹配正确
    /**
     * Set by poll code 1. submitAnswer checks it, so success fires on whichever side finishes
     * second.
     */
    private boolean otherAnswered;   // 对方是否已回答

    /**
     * Always marks the intent as coming from a push, so this entry point leads initView into
     * loadMatchInfo. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. The extras
     * bundle is merged last, so a same-named key in it replaces the values put above.
     */
    public static void launch(Context context, MatchUserInfo userInfo, Bundle extras) {
        Intent intent = new Intent(context, MatchActivity.class);
        String json = new com.google.gson.Gson().toJson(userInfo);
        intent.putExtra(EXTRA_MATCH_USER_INFO, json);
        intent.putExtra("isFormPush", true);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        String json = getIntent().getStringExtra(EXTRA_MATCH_USER_INFO);
        // Parsed from the launch JSON. On the push path, only its matchId and uid survive the
        // later refresh in loadMatchInfo.
        matchUserInfo = new com.google.gson.Gson().fromJson(json, MatchUserInfo.class);
        myProfile = CurrentUser.getInstance().getProfileObj();
        matchCount = CurrentUser.getInstance().getMatchCount();

        isFromPush = getIntent().getBooleanExtra("isFormPush", false);
    }

    @Override
    protected void initView() {
        avatarView = (CircleImageView) findViewById(R.id.civ_info_portrait);
        tvNickname = (TextView) findViewById(R.id.tv_info_nickname);
        genderView = (ImageView) findViewById(R.id.iv_info_gender);
        locationView = (TextView) findViewById(R.id.tv_info_location);
        idView = (TextView) findViewById(R.id.tv_info_num);
        questionText = (TextView) findViewById(R.id.tv_match_question);
        countdownView = (TextView) findViewById(R.id.tv_match_countdown);
        answerInput = (EditText) findViewById(R.id.et_match_answer);
        statusText = (TextView) findViewById(R.id.tv_match_status);
        statusIcon = (ImageView) findViewById(R.id.iv_match_status);
        statusLayout = (ConstraintLayout) findViewById(R.id.cl_match_status);
        scrollView = (ScrollView) findViewById(R.id.sv_match_content);
        scrollContent = (ConstraintLayout) findViewById(R.id.cl_match_scroll_content);


        avatarView.setOnClickListener(this);
        findViewById(R.id.tv_match_submit).setOnClickListener(this);  // 提交答案

        if (isFromPush) {// 来自推送, 拉取对方信息
            loadMatchInfo();
        } else {
            bindUserInfo();
            showStatusText();
            // The order matters. bindUserInfo sets a 30 s placeholder, startCountdowns replaces it
            // and creates the timers, and only then can bindTimerCallbacks attach listeners to
            // those timers.
            startCountdowns();
            bindTimerCallbacks();
        }

        // 处理软键盘
        window = getWindow();
        rootView = window.getDecorView().findViewById(android.R.id.content);
        // Each layout pass, such as the keyboard opening or closing, calls onGlobalLayout to
        // resize the spacer and scroll.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        hideKeyboard(answerInput);
    }

    /**
     * With matchCount 30, both timers get 30000 ms in total, with intervals of 1000 ms for the
     * answer timer and 5000 ms for polling.
     */
    void startCountdowns() {
        updateCountdown(matchCount * 1000);
        answerTimer = new CountDownHelper(matchCount * 1000, 1000L);
        statusPollTimer = new CountDownHelper(matchCount * 1000, 5000L);

        answerTimer.startIfNotRunning();
        statusPollTimer.startIfNotRunning();
    }

    /**
     * Must run after startCountdowns, because both listeners are set on the timer fields it
     * creates.
     */
    void bindTimerCallbacks() {
        // 绑定定时器, 根据答案判定是否成功
        answerTimer.setListener(new CountDownHelper.CountDownListener() {

            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // 答题时间结束
                timeUp = true;
                // A submitted round gets its outcome from the server. Only an unanswered one ends
                // here in the timeout dialog, and timeUp is set first so later poll replies change
                // nothing.
                if (!hasSubmitted) {
                    String answerOut = getString(R.string.answer_time_out); // 超时

                    // 显示状态图标
                    statusIcon.setImageResource(R.mipmap.icon_fail);
                    // This dialog is cancelable, unlike the failure dialogs raised by server
                    // results.
                    showDialog(answerOut, true);
                }

            }
        });

        // 匹配状态定时器, 轮询
        statusPollTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // 轮询
                pollMatchStatus();
            }

            @Override
            public void onFinish() {
                // 轮询不用监听 onfinish
            }
        });

    }

    // 拉取匹配状态
    private void pollMatchStatus() {
        // Each poll tick sends one request for the current matchId. Replies are posted to the UI
        // thread through runOnUiThread before any view or flag is touched.
        MatchInfoRequest r = new MatchInfoRequest(this, matchUserInfo.getMatchId());
        r.setListener(new BaseRequest.ResultListener<RequestResult<MatchStatus>>() {
            @Override
            public void onSuccess(RequestResult<MatchStatus> response) {
                if (response.getStatus() == 0) { // 成功
                    int code = response.getCallback().getData().getCode();
                    String step = response.getCallback().getData().getStep();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Codes 2 to 4 each stop both timers and end the round with a
                            // non-cancelable dialog. Code 1 stops only polling, because the own
                            // answer timer must keep running until the user answers.
                            switch (code) {
                                case -1:
                                case 0: // 对方还没提交答案
                                    // An icon id of -1 hides the icon while the step text is
                                    // shown.
                                    showStatus(-1, step);
                                    break;
                                case 1: // 对方提交了答案
                                    statusPollTimer.cancel(); // 成功则是状态拉取定时器不再开启
                                    otherAnswered = true;

                                    showStatus(R.mipmap.icon_adopt, getString(R.string.other_side) + step); // 对方提交了答案
                                    // If the own correct answer already arrived, this reply
                                    // completes the match; otherwise submitAnswer completes it
                                    // when its success comes back.
                                    if (answerMatched) {
                                        // 自己的答案也要正确
                                        answerTimer.cancel();
                                        showStatus(R.mipmap.icon_adopt, getString(R.string.match_success));
                                        showMatchSuccessDialog();
                                    }
                                    break;
                                case 2: // 答案错误
                                    answerTimer.cancel();
                                    statusPollTimer.cancel();
                                    String answer = response.getCallback().getData().getAnswer(); // 对方回答
                                    String otherAwnser = getString(R.string.her_answer) + answer;
                                    showStatus(R.mipmap.icon_fail, getString(R.string.sorry_for_answer_error));
                                    showNonCancelableDialog(otherAwnser);
                                    break;

                                case 3: // 对方答题时间超时
                                    answerTimer.cancel();
                                    statusPollTimer.cancel();
                                    String matchOut = getString(R.string.sorry_he_is_out_time);
                                    showStatus(R.mipmap.icon_fail, matchOut);
                                    showNonCancelableDialog(matchOut);
                                    break;
                                case 4: // 对方放弃
                                    answerTimer.cancel();
                                    statusPollTimer.cancel();
                                    String giveUp = getString(R.string.sorry_for_give_up);
                                    showStatus(R.mipmap.icon_fail, giveUp);
                                    showNonCancelableDialog(giveUp);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    // A non-zero status takes the same toast path as a transport error, and
                    // polling carries on.
                    onError(response.getCallback().getMsg());
                }
            }

            @Override
            public void onError(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error);
                    }
                });
            }
        });

        r.enqueueWithNetworkCheck();
    }

    // 更新状态图标和文字
    private void showStatus(int iconId, String text) {
        // Until the user has submitted, the status line keeps what showStatusText set; once timeUp
        // is set, no further change is made.
        if (!hasSubmitted) {
            return;
        }

        if (timeUp) { // 如果已经过了规定答题时间,则本地不执行状态图标和文字的相应
            return;
        }

        if (iconId != -1) {
            statusIcon.setImageResource(iconId);
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }

        if (text != null) {
            statusText.setText(text);
        }
    }

    private void showStatusText() {
        statusText.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
    }


    private void showMatchSuccessDialog() {
        // Marks the round as over, so later poll replies and submit taps do nothing.
        timeUp = true;
        String uerPicUrl = myProfile.getAvatarUrl(); // 我的头像
        String otherPicUrl = matchUserInfo.getAvatarUrl(); // 对方头像

        MatchSuccessDialog dialog = new MatchSuccessDialog(this, uerPicUrl, otherPicUrl,
                String.valueOf(matchUserInfo.getUid()));
        dialog.show();
        dialog.setListener(new MatchSuccessDialog.ClickListener() {
            @Override
            public void onClick() {
                // 聊天
                NimHelper.openChatWithName(MatchActivity.this,
                        String.valueOf(matchUserInfo.getUid()),
                        matchUserInfo.getNickname() == null ? "" : matchUserInfo.getNickname(), -1);
                finish();
            }
        });
        // On dismissal, the screen returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing instance forward and drops the activities above it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(MatchActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showNonCancelableDialog(String msgTemplate) {
        showDialog(msgTemplate, false);
    }

    private void showDialog(String msgTemplate, boolean cancelable) {
        // Ending the round here means showStatus and submitAnswer ignore anything that arrives
        // after a failure.
        timeUp = true;


        // A user who sent a correct answer, or whose request failed, gets no failure dialog. After
        // a wrong answer hasSubmitted is still false, so the dialog shows.
        if (!hasSubmitted) {
            MatchFailDialog dialog = null;
            if (myProfile != null && myProfile.getAvatarUrl() != null) {
                String uerPicUrl = myProfile.getAvatarUrl(); // 我的头像
                dialog = new MatchFailDialog(this, uerPicUrl, matchUserInfo.getAvatarUrl(), msgTemplate);
            } else {
                // When the profile or its avatar URL is null, the string "0" is passed in place of
                // the own avatar.
                dialog = new MatchFailDialog(this, "0", matchUserInfo.getAvatarUrl(), msgTemplate);
            }
            dialog.setCancelable(cancelable);
            dialog.show();
        }
    }

    /**
     * 填充对方资料
     */
    private void bindUserInfo() {
        ImageLoader.with(this).load(matchUserInfo.getAvatarUrl())
                .placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
                .into(avatarView);

        tvNickname.setText(matchUserInfo.getNickname());

        // Gender code 30 selects the female icon; any other value selects the male icon.
        int genderResId = matchUserInfo.getGender() == 30 ?
                R.mipmap.icon_female : R.mipmap.icon_male;
        genderView.setImageResource(genderResId);
        String cityName = matchUserInfo.getCityName();
        String distance = matchUserInfo.getDist();
        // The format string takes the city first, then the distance.
        String location = String.format(getString(R.string.location_distance), cityName, distance);
        locationView.setText(location);
        String xiaowangId = String.valueOf(matchUserInfo.getCode());
        idView.setText(String.format(getString(R.string.xiaowang_id_646417), xiaowangId));
        questionText.setText(matchUserInfo.getQuestion());

        // This 30 s text is a placeholder; both callers run startCountdowns right after, which
        // overwrites it with matchCount.
        updateCountdown(30000L);

    }

    /**
     * Takes milliseconds. Integer division truncates, so 29999 shows "29".
     */
    private void updateCountdown(long millis) {
        countdownView.setText(String.format(getString(R.string.countdown), String.valueOf(millis / 1000)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_info_portrait: // 查看头像
                break;
            case R.id.tv_match_submit: // 提交答案
                submitAnswer();
                break;
            default:
                break;
        }
    }

    // 提交答案
    private void submitAnswer() {
        // Checks run in order: round over, already submitted, then empty input after trimming. For
        // example, input of "   " counts as empty.
        if (timeUp) {
            showToastResId(R.string.sorry_is_finish);
            return;
        }
        if (hasSubmitted) {
            showToastResId(R.string.not_need_submit);
            return;
        }

        String answer = answerInput.getText().toString().trim();
        if ("".equals(answer)) {
            Toast.makeText(this, getString(R.string.answer_nonnull), Toast.LENGTH_SHORT).show();
            return;
        }


        SubmitAnswerReqBean bean = new SubmitAnswerReqBean();
        bean.setAnswer(answer);
        bean.setMatchId(matchUserInfo.getMatchId());


        SubmitAnswerRequest r = new SubmitAnswerRequest(this, bean);
        r.setListener(new BaseRequest.ResultListener<RequestResult<Answer>>() {
            @Override
            public void onSuccess(RequestResult<Answer> response) {
                if (response.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // A result of 1 means the answer is correct; any other value ends the
                            // round as a wrong answer.
                            if (response.getCallback().getData().getResult() == 1) { // 回答成功
                                answerMatched = true;
                                // Both flags are set before showStatus runs, because showStatus
                                // would otherwise ignore the wait text.
                                hasSubmitted = true;
                                showStatus(-1, getString(R.string.wait_other_answer));
                                if (otherAnswered) { // 对方已经提交成功,那么完成,匹配成功
                                    answerTimer.cancel();
                                    statusPollTimer.cancel();
                                    showStatus(R.mipmap.icon_adopt, getString(R.string.match_success));
                                    showMatchSuccessDialog();
                                } else { // 对方没提交成功则toast提示答对了
                                    showToastResId(R.string.answer_is_right);
                                }
                            } else { // 回答错误
                                // hasSubmitted is still false here, so showDialog goes on to show
                                // the failure dialog.
                                cancelTimers();
                                showNonCancelableDialog(getString(R.string.sorry_answer_not_right));
                            }
                        }
                    });
                } else {
                    // A non-zero status is routed through onError, which also dismisses the
                    // loading dialog and stops the timers.
                    onError(response.getCallback().getMsg());
                }
            }

            @Override
            public void onError(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        cancelTimers();
                        // Marking the answer as submitted blocks another attempt and lets
                        // showStatus display the error text. No dialog follows on this path.
                        hasSubmitted = true; // 已经尝试提交
                        showStatus(-1, error);
                        Toast.makeText(MatchActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The loading dialog is shown before the request is queued, and every reply path dismisses
        // it.
        showLoading(getString(R.string.submiting_answer));
        r.enqueueWithNetworkCheck();

    }

    // 返回
    @Override
    public void back(View v) {
        // Leaving before submitting tells the server the match is abandoned. The request has no
        // listener, so its reply is not handled.
        if (!hasSubmitted) { // 没有提交回答, 则放弃比赛
            GiveUpMatchRequest r = new GiveUpMatchRequest(this, String.valueOf(matchUserInfo.getMatchId()));
            r.enqueueWithNetworkCheck();
        }

        // Stopping the timers here keeps ticks and polls from running after the screen finishes.
        cancelTimers();

        Intent intent = new Intent(MatchActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        View contentView = window.getDecorView();//最外层布局
        contentView.getWindowVisibleDisplayFrame(r);
        int visiableHeight = r.bottom;
        // r.bottom is the bottom of the visible window area, and whatever of the root lies below
        // it is taken as the keyboard height. For example, a root of 1800 with a bottom of 1000
        // gives 800.
        int heightDiff = rootView.getHeight() - visiableHeight;  // 键盘高度
        ViewGroup.LayoutParams layoutParams = statusLayout.getLayoutParams();
        if (heightDiff > 0) {
            int marginTop = getResources().getDimensionPixelOffset(R.dimen.qb_px_35);
            int smallMargin = getResources().getDimensionPixelOffset(R.dimen.qb_px_10);
            // With a heightDiff of 800 and margins resolving to 70 and 20, the spacer becomes 750.
            // It is only ever enlarged while the keyboard shows.
            int newStatusHeight = heightDiff - marginTop + smallMargin;
            if (newStatusHeight > statusLayout.getHeight()) {
                layoutParams.height = newStatusHeight;
                statusLayout.setLayoutParams(layoutParams);
            }

            int scrollViewHeight = scrollContent.getHeight();
            // The scroll target is the content height minus the spacer height minus marginTop plus
            // smallMargin, which keeps the part above the spacer in view.
            scrollView.smoothScrollTo(0, scrollViewHeight - layoutParams.height - marginTop + smallMargin);
        } else if (layoutParams.height != 0) {
            // Without a keyboard, the spacer collapses to zero height (set only on a change: each set lays out again).
            layoutParams.height = 0;
            statusLayout.setLayoutParams(layoutParams);
        }
    }

    private void loadMatchInfo() {
        // Only the matchId from the push data is sent to fetch the full details.
        MatchUserInfoRequest r = new MatchUserInfoRequest(this, String.valueOf(matchUserInfo.getMatchId()));
        r.setListener(new BaseRequest.ResultListener<RequestResult<MatchUserInfo>>() {
            @Override
            public void onSuccess(RequestResult<MatchUserInfo> response) {
                if (response.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            MatchUserInfo info = response.getCallback().getData();

                            // The fetched object replaces matchUserInfo entirely, so matchId and
                            // uid from the launch data are copied onto it first; polling,
                            // submitting and opening chat all read them.
                            info.setMatchId(matchUserInfo.getMatchId());
                            info.setUid(matchUserInfo.getUid());

                            matchUserInfo = info;
                            // An isAnswer value of 2 ends the round at once as the other side
                            // being out of time, and the timers never start on this path.
                            if (matchUserInfo.getIsAnswer() == 2) {
                                String matchOut = getString(R.string.sorry_he_is_out_time);
                                showStatus(R.mipmap.icon_fail, matchOut);
                                showNonCancelableDialog(matchOut);
                            } else {
                                bindUserInfo();
                                showStatusText();
                                startCountdowns();
                                bindTimerCallbacks();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // showStatus acts only after a submission, so on this path the dialog
                            // is what the user sees.
                            showStatus(R.mipmap.icon_fail, "匹配已失败");
                            showNonCancelableDialog("匹配已失败");
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a transport error only a toast appears; no profile is bound and no
                        // timers start.
                        ToastHelper.showToast(MatchActivity.this, error);
                        dismissLoading();
                    }
                });
            }
        });

        // The loading dialog covers the fetch, and the success and error paths both dismiss it.
        showLoading("正在获取匹配信息");
        r.enqueueWithNetworkCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed by any route: the countdown and the polling stop with the screen.
        cancelTimers();
    }

    private void cancelTimers() {
        // 从推送进入时定时器可能尚未创建
        if (answerTimer != null) {
            answerTimer.cancel();
        }
        if (statusPollTimer != null) {
            statusPollTimer.cancel();
        }
    }

    protected void hideKeyboard(View view) {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match;
    }

    @Override
    protected int getTitleResId() {
        return R.string.match;
    }
}
