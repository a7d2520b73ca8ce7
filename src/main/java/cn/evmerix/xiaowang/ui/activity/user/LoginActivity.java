/*
 * Logs a user in with a phone number and an SMS code. Views are bound in initView, the agreement
 * checkbox text gets a clickable link span, and one shared text watcher dims or restores the login
 * button and resets the SMS button whenever the phone number is not 11 characters. Sending a code
 * checks the number format, calls the server, and starts the button countdown only after a success
 * status. Login requires the agreement box to be checked and all inputs to be valid, then runs a
 * server login followed by an IM login. Only after IM success is the user stored in CurrentUser;
 * new users then go to InitPersonalActivity, and in both cases the screen finishes with RESULT_OK.
 */
package cn.evmerix.xiaowang.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.libphoto.utils.StringUtils;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.event.LoginSuccessEvent;
import cn.evmerix.xiaowang.event.NewUserLoginEvent;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.LoginRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SendCodeRequest;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.LoginReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.SendCodeReqBean;
import cn.evmerix.xiaowang.tools.nim.NimHelper;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;
import cn.evmerix.xiaowang.ui.activity.user.profile.InitPersonalActivity;
import cn.evmerix.xiaowang.ui.widget.smsButton.SmsButtonView;
import cn.evmerix.xiaowang.utils.PhoneUtils;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.netease.nim.uikit.common.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Handles clicks for both the send-code and login buttons in one onClick that switches on the view
 * id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View fields are null until initView binds them.
     */
    EditText phoneInput;
    EditText codeInput;

    SmsButtonView sendCodeButton;
    TextView loginButton;
    CheckBox agreementCheckBox;

    ImageView backButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleResId() {
        return R.string.login_app;
    }

    @Override
    protected void initView() {
        super.initView();
        phoneInput = (EditText) findViewById(R.id.et_login_phone);
        codeInput = (EditText) findViewById(R.id.et_login_code);
        sendCodeButton = (SmsButtonView) findViewById(R.id.tv_login_send_code);
        loginButton = (TextView) findViewById(R.id.tv_login_login);
        agreementCheckBox = (CheckBox) findViewById(R.id.tv_Agreement);
        backButton = (ImageView) findViewById(R.id.iv_title_bar_back);
        // The back arrow is hidden on this screen.
        backButton.setVisibility(View.GONE);
        //设置是否同意小网用户协议和隐私政策
        setupAgreementText();
        //设置倒计时按钮
        setupSmsButton();
        //输入框和按钮的联动
        setupListeners();
    }

    private void setupAgreementText() {
        // The link span runs from index 8 to the end of the checkbox text, so that text must be at
        // least 8 characters long or setSpan throws.
        SpannableString spannableString = new SpannableString(agreementCheckBox.getText().toString());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //点击跳转网页 (协议+隐私)
                WebActivity.Companion.start(LoginActivity.this, null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Link color is fixed and the underline is removed.
                ds.setColor(Color.parseColor("#3A75FD"));
                ds.setUnderlineText(false);
            }
        }, 8, agreementCheckBox.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops a colored box from flashing over the link when it is
        // tapped.
        agreementCheckBox.setHighlightColor(Color.TRANSPARENT);
        agreementCheckBox.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it, clicks only
        // toggle the checkbox.
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void setupSmsButton() {
        // The countdown builder reuses the label already set in the layout as its button text.
        SmsButtonView.Builder builder = new SmsButtonView.Builder()
                .setButtonText(sendCodeButton.getText().toString());
        sendCodeButton.setBuilder(builder);
    }

    private void setupListeners() {
        // Both inputs share one watcher, which rereads both fields on every change, so it does not
        // matter which field fired.
        phoneInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed and read on every click, even when only the phone number is
        // needed.
        String code = codeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_login_send_code:
                sendCode(phone);
                break;
            case R.id.tv_login_login:
                //判断用户协议有没有勾选
                if (!agreementCheckBox.isChecked()){
                    ToastHelper.showToast(LoginActivity.this,"请同意小网用户协议和隐私政策");
                }else {
                    // Login starts only if every check in validateInput passes.
                    if (validateInput(code, phone))
                        login(phone, code);
                }
                break;
        }
    }

    private boolean validateInput(String code, String phone) {
        // Checks run in order and stop at the first failure with a toast: empty phone,
        // PhoneUtils.isPhoneValid, empty code, then a code length of exactly 6, so a code such as
        // "12345" gets "请输入6位验证码".
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.phone_nonnull), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!PhoneUtils.isPhoneValid(phone)) {
            Toast.makeText(this, getString(R.string.phone_wrong), Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getString(R.string.vcode_nonnull), Toast.LENGTH_SHORT).show();
            return false;
        } else if (code.length() != 6) {
            Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private void sendCode(String phone) {
        // Sending a code uses isMobileFormatValid, a different check from the isPhoneValid used at
        // login.
        if (!PhoneUtils.isMobileFormatValid(phone)) {
            ToastHelper.showToast(this, "手机号格式不对");
            return;
        }

        SendCodeReqBean reqBean = new SendCodeReqBean();
        reqBean.setMobile(phone);
        SendCodeRequest sendCodeRequest = new SendCodeRequest(reqBean, this);
        sendCodeRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                handleResult((RequestResult) result);
            }

            public void handleResult(RequestResult<List<Object>> result) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The countdown starts only on status 0, so a rejected request leaves the
                        // button free to tap again.
                        int status = result.getStatus();
                        LoginActivity.this.dismissLoading();
                        if (status == 0) {
                            Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.send_code_success), Toast.LENGTH_SHORT).show();
                            //改变原有按钮的状态
                            sendCodeButton.startCountdown();
                        } else {
                            // Any other status shows the server message.
                            String message = result.getCallback().getMsg();
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.dismissLoading();
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        sendCodeRequest.enqueueWithNetworkCheck();
    }

    private void login(String phone, String code) {
        LoginReqBean loginReqBean = new LoginReqBean();
        loginReqBean.setMobile(phone);
        loginReqBean.setCode(code);
        LoginRequest loginRequest = new LoginRequest(this, loginReqBean);
        loginRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                handleResult((RequestResult) result);
            }

            public void handleResult(RequestResult<Profile> result) {
                // Status 0 moves on to the IM login, and the loading indicator is dismissed there;
                // any other status dismisses it here and shows the server message.
                if (result.getStatus() == 0) {
                    //服务器登录成功后登录IM
                    loginIm(result);
                } else {
                    final String msg = result.getCallback().getMsg();
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onError(final String msg) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        showLoading(getString(R.string.login_ing));
        loginRequest.enqueueWithNetworkCheck();
    }

    private void loginIm(RequestResult<Profile> result) {
        // The profile is read on the callback thread and captured for the posted runnable.
        final Profile profile = result.getCallback().getData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading is dismissed before the IM login starts, so no indicator is shown while
                // it runs.
                dismissLoading();
                // The IM account is "sn_" followed by the uid, e.g. uid 42 gives "sn_42", with
                // profile.getCode() as the credential.
                NimHelper.login("sn_" + profile.getUid(), profile.getCode(), new NimHelper.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d("Nim", "onSuccess");
                        // The whole profile is serialized to JSON with Gson so it can be stored as
                        // a string.
                        Gson gson = new Gson();
                        String profileJson = gson.toJson(profile);
                        // User id, profile and token are saved only after IM success; a data
                        // reload is then flagged and the token is marked valid.
                        CurrentUser.getInstance().setUserId(profile.getUid(), LoginActivity.this);
                        CurrentUser.getInstance().setProfile(profileJson, LoginActivity.this);
                        CurrentUser.getInstance().setToken(profile.getToken(), LoginActivity.this);
                        CurrentUser.getInstance().setNeedLoadData(true);
                        CurrentUser.getInstance().setTokenInvalid(false);
                        // Routing happens before the success toast.
                        onLoggedIn(profile);
                        showToastResId(R.string.login_success);
                    }

                    @Override
                    public void onFailure() {
                        Log.d("Nim", "onFail");
                        // On IM failure or exception nothing is stored and the user stays on this
                        // screen.
                        showToast("登录失败");
                    }

                    @Override
                    public void onException() {
                        Log.d("Nim", "onException");
                        showToast("登录失败");
                    }
                });
            }
        });
    }

    /**
     * 登录后根据是否新用户决定进入初始化页面还是直接关闭
     */
    private void onLoggedIn(Profile profile) {
        // RESULT_OK is set before branching, so a caller that started this screen for a result
        // sees success on both paths.
        setResult(RESULT_OK);
        if (profile.isNewer()) {
            // The push alias is set only for new users who have a stored token; JPush's setAlias
            // takes a sequence number and an alias, and here the user id supplies both.
            if (CurrentUser.getInstance().getToken() != null) {
                JPushInterface.setAlias(this, CurrentUser.getInstance().getUserId(), String.valueOf(CurrentUser.getInstance().getUserId()));
            }
            // A new user goes to profile setup, the new-user event is posted, and this screen
            // closes.
            startActivity(new Intent(this, InitPersonalActivity.class));
            EventBus.getDefault().post(new NewUserLoginEvent());
            finish();
        } else {
            //通知登录成功
            EventBus.getDefault().post(new LoginSuccessEvent());
            // A returning user just gets LoginSuccessEvent, and the screen closes.
            finish();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //不实现
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //不实现
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fields are read untrimmed here, unlike in onClick.
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            //空判断
            if (!StringUtils.isEmpty(phone) && phone.length() == 11) {
                if (!StringUtils.isEmpty(code)) {
                    // Alpha is only a visual hint; the login button stays clickable, and the real
                    // checks happen in onClick and validateInput.
                    loginButton.setAlpha(1f);
                } else {
                    loginButton.setAlpha(0.4f);
                }
            } else {
                // When the phone is empty or not exactly 11 characters, the SMS button is reset
                // and the login button's alpha is left as it was.
                sendCodeButton.reset();
            }

        }
    };
}
