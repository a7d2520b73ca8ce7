/*
 * Extends the UI kit's one-to-one chat screen with a toolbar menu for blacklisting or reporting
 * the peer, a title that can be pinned to a nickname, a timed typing indicator and a runtime
 * permission check. On create it binds the two hidden menu buttons and asks the app server for the
 * peer's info, which sets isBlack and the title. A blacklist change runs in two stages: the
 * app-server request first, then, only on its success, the NIM FriendService call on the UI
 * thread. One loading dialog is shown before the first stage and hidden by whichever callback ends
 * the flow. The peer is always the inherited sessionId.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.net.request.CancelBlackRequest;
import cn.evmerix.xiaowang.net.request.ReportBlackRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.FriendInfoRequest;
import cn.evmerix.xiaowang.net.request.DeFriendRequest;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendUserInfo;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.tools.PermissionHelper;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 点对点聊天界面
 */

public class ChatActivity extends P2PMessageActivity implements View.OnClickListener {

    private TextView addBlackButton;
    private TextView reportButton;

    /**
     * True when the server's isBlack field equals "1", then flipped by the NIM blacklist
     * callbacks; it picks both the menu label and whether a tap adds or removes.
     */
    private boolean isBlack;
    /**
     * Created lazily by the first showLoading and reused afterwards; hideLoading does nothing
     * while it is still null.
     */
    private Dialog loadingDialog;
    private RotateAnimation loadingAnimation;
    /**
     * Guards changeTitle so only one typing indicator and one delayed restore are pending at a
     * time.
     */
    boolean titleChanging = false;
    private static final int REQUEST_PERMISSIONS = 1;
    private PermissionHelper permissionHelper;

    /**
     * Puts the peer account, the session customization and an optional anchor message into the
     * extras. With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought to the top
     * and reused instead of a second one being stacked.
     */
    public static Intent createIntent(Context context, String account, SessionCustomization custom, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", custom);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Same extras and flags as createIntent, plus an optional nickName; when it is present,
     * setTitle shows it in place of every title except the typing text.
     */
    public static Intent createIntentWithNickname(Context context, String account, String nickName, SessionCustomization custom, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", custom);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        if (nickName != null) {
            intent.putExtra("nickName", nickName);
        }
        intent.setClass(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadFriendInfo();
        // Created here because onStart, which always runs after onCreate, reads it.
        permissionHelper = new PermissionHelper();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // If any helper result is 0, a tip lists every permission whose result is not 3.
        // Otherwise, on Android 6 and later, all five are requested together when any one is not
        // granted.
        int readPermission = permissionHelper.checkPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
        int  writePermission = permissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int  cameraPermission = permissionHelper.checkPermission(this, Manifest.permission.CAMERA);
        int  recordAudioPermission = permissionHelper.checkPermission(this, Manifest.permission.RECORD_AUDIO);
        int  phoneState = permissionHelper.checkPermission(this, Manifest.permission.READ_PHONE_STATE);
        if(readPermission == 0 ||
                writePermission == 0||
                cameraPermission == 0||
                recordAudioPermission == 0||
                phoneState == 0){
            StringBuilder sb = new StringBuilder();
            if(readPermission != 3){
                sb.append("读存储空间权限、");
            }
            if(writePermission != 3){
                sb.append("写存储空间权限、");
            }
            if(cameraPermission != 3){
                sb.append("相机权限、");
            }
            if(recordAudioPermission != 3){
                sb.append("麦克风权限、");
            }
            if(phoneState != 3){
                sb.append("电话状态权限");
            }
            // Drops a trailing separator. With only read and camera listed, the text ends in
            // "相机权限、" and loses its last character; when phone state is listed it ends without a
            // separator, the index is not the last position and nothing is removed.
            int index = sb.lastIndexOf("、");
            if(sb.length() > 0 && index == sb.length()-1){
                sb.deleteCharAt(sb.length()-1);
            }
            permissionHelper.showPermissionTip(this,getString(R.string.chat_need_permission),sb.toString());
        }else{
            // checkSelfPermission exists only from API 23; earlier versions grant these
            // permissions at install time, so nothing is requested there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                int camera = checkSelfPermission(Manifest.permission.CAMERA);
                int recordAudio = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
                int writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int phone = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (readStorage != PackageManager.PERMISSION_GRANTED || camera != PackageManager.PERMISSION_GRANTED || recordAudio != PackageManager.PERMISSION_GRANTED||
                        writeStorage != PackageManager.PERMISSION_GRANTED || phone != PackageManager.PERMISSION_GRANTED) {
                    // All five are asked for even if only one is missing; already granted ones are
                    // not shown to the user again by the system.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_PHONE_STATE
                    }, REQUEST_PERMISSIONS);
                }
            }
        }
    }

    private void loadFriendInfo() {
        FriendInfoRequest friendInfoRequest = new FriendInfoRequest(this,sessionId);
        friendInfoRequest.setListener(new BaseRequest.ResultListener(){
            @Override
            public void onSuccess(Object o) {
                handleResponse((RequestResult) o);
            }

            public void handleResponse(final RequestResult<FriendUserInfo> response) {
                // Status 0 takes the success path; any other status sends the server's message to
                // onError as a toast.
                if (response.getStatus()== 0){
                    String isBlack = response.getCallback().getData().getIsBlack();
                    // isBlack is set before the title is posted, so a menu opened after this
                    // response shows the matching add or remove label.
                    ChatActivity.this.isBlack = "1".equals(isBlack);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Goes through the overridden setTitle, so a nickName extra wins over
                            // the nickname from the server.
                            setTitle(response.getCallback().getData().getNickname());
                        }
                    });
                }else {
                    onError(response.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        friendInfoRequest.enqueueWithNetworkCheck();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        addBlackButton = (TextView) findViewById(R.id.tv_chat_add_black);
        reportButton = (TextView) findViewById(R.id.tv_chat_report);

        // The menu starts closed; hideBlackButtons also clears the selected state of the right
        // icon, which onClick reads as the open flag.
        hideBlackButtons();

        // 初始化监听器
        addBlackButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        findViewById(R.id.iv_title_bar_back).setOnClickListener(this);
        ImageView rightImageView = (ImageView) findViewById(R.id.iv_title_bar_right);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageResource(R.mipmap.icon_pot);
        rightImageView.setOnClickListener(this);
    }

    @Override
    public void setToolBar(final int toolBarId, final ToolBarOptions options) {
        TextView title = (TextView) findViewById(R.id.tv_title_bar_title);
        if (options.titleId != 0) {
            title.setText(options.titleId);
        }
        if (!TextUtils.isEmpty(options.titleString)) {
            title.setText(options.titleString);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = (TextView) findViewById(R.id.tv_title_bar_title);
        if (getIntent().getStringExtra("nickName") != null) {
            if(TextUtils.equals(title,"正在输入...")){
                titleView.setText(title);
            }else {
                titleView.setText(getIntent().getStringExtra("nickName"));
            }
        } else {
            titleView.setText(title);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_back:
                super.onBackPressed();
                break;
            case R.id.iv_title_bar_right:
                // The icon's selected state stores whether the menu is open; each tap inverts it
                // and shows or hides the buttons to match.
                boolean isSelected = !v.isSelected();
                v.setSelected(isSelected);
                if (isSelected) {
                    showBlackButtons();
                } else {
                    hideBlackButtons();
                }
                break;
            case R.id.tv_chat_add_black:
                // The menu closes before the request starts, so the label cannot be tapped again
                // while isBlack is still the old value.
                hideBlackButtons();
                if (isBlack) {
                    removeFromBlack();
                } else {
                    addToBlack();
                }
                break;
            case R.id.tv_chat_report:
                hideBlackButtons();
                reportUser();
                break;
        }
    }

    /**
     * 将对方移出黑名单
     */
    private void removeFromBlack() {
        // Server side first; the NIM blacklist is changed only after this request reports status
        // 0, so a server failure leaves the NIM list untouched.
        CancelBlackRequest cancelBlackRequest = new CancelBlackRequest(this,sessionId);
        cancelBlackRequest.setListener(new BaseRequest.ResultListener() {

            @Override
            public void onSuccess(Object o) {
                handleResponse((RequestResult) o);
            }

            public void handleResponse(RequestResult<List<Object>> response) {
                if (response.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeFromBlackListRemote(sessionId);
                        }
                    });
                } else {
                    onError(response.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(ChatActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
        // Shown before enqueueing so every listener path has a visible dialog to hide.
        showLoading(R.string.removing_black);
        cancelBlackRequest.enqueueWithNetworkCheck();
    }

    private void removeFromBlackListRemote(final String userId) {
        // Every callback hides the loading dialog left open by removeFromBlack. Success also marks
        // the result as OK for a caller that started this screen for a result, and clears isBlack
        // so the menu offers adding again.
        NIMClient.getService(FriendService.class).removeFromBlackList("sn_" + userId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                hideLoading();
                setResult(RESULT_OK);
                isBlack = false;
                Toast.makeText(ChatActivity.this, R.string.remove_black_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int code) {
                hideLoading();
                ToastHelper.showToast(ChatActivity.this, "移出黑名单失败，错误码：" + code);
            }

            @Override
            public void onException(Throwable exception) {
                hideLoading();
                ToastHelper.showToast(ChatActivity.this, "移出黑名单失败");
            }
        });
    }

    private void reportUser() {
        // Single stage with no NIM call; success shows a fixed confirmation and failure the server
        // message, and both close the dialog.
        ReportBlackRequest reportRequest = new ReportBlackRequest(this, sessionId);
        reportRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((RequestResult) o);
            }

            public void handleResponse(RequestResult<List<Object>> response) {
                if (response.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(ChatActivity.this, R.string.report_success, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    onError(response.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(ChatActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        showLoading(R.string.report_ing);
        reportRequest.enqueueWithNetworkCheck();
    }

    private void addToBlack() {
        // Same two-stage pattern as removeFromBlack, with the NIM add taking over the still-open
        // dialog after the server's success.
        DeFriendRequest deFriendRequest = new DeFriendRequest(this, sessionId);
        deFriendRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((RequestResult) o);
            }

            public void handleResponse(RequestResult<List<Object>> response) {
                if (response.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addToBlackListRemote(sessionId);
                        }
                    });
                } else {
                    onError(response.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(ChatActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
        showLoading(R.string.adding_black);
        deFriendRequest.enqueueWithNetworkCheck();
    }

    /**
     * 加入黑名单后，退出会话窗口
     */
    private void addToBlackListRemote(final String userId) {
        // Uses the same "sn_" account prefix as removeFromBlackListRemote.
        NIMClient.getService(FriendService.class).addToBlackList("sn_" + userId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                hideLoading();
                setResult(RESULT_OK);
                // finish only schedules the close; the remaining lines of this callback still run,
                // so isBlack is set and the toast is shown.
                finish();
                isBlack = true;
                Toast.makeText(ChatActivity.this, R.string.add_black_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int code) {
                hideLoading();
                ToastHelper.showToast(ChatActivity.this, "加入黑名单失败,code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                // Only the dialog is hidden here; no message is shown for an exception.
                hideLoading();
            }
        });
    }

    @Override
    protected void changeTitle() {
        super.changeTitle();
        if (!titleChanging) {
            titleChanging = true;
            TextView title = (TextView) findViewById(R.id.tv_title_bar_title);
            String name = String.valueOf(title.getText());
            setTitle("正在输入...");
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitle(name);
                    titleChanging = false;
                }
            }, 3500);
        }
    }

    /**
     * The label and left icon come from isBlack at the moment of opening: blacklisted shows the
     * remove text with icon_remove, otherwise the add text with icon_blacklist.
     */
    private void showBlackButtons() {
        reportButton.setVisibility(View.VISIBLE);
        addBlackButton.setVisibility(View.VISIBLE);
        int textResId;
        Drawable icon;
        if (isBlack) {
            textResId = R.string.remove_black;
            icon = ContextCompat.getDrawable(this, R.mipmap.icon_remove);
        } else {
            textResId = R.string.add_black;
            icon = ContextCompat.getDrawable(this, R.mipmap.icon_blacklist);
        }
        addBlackButton.setText(textResId);
        addBlackButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    private void hideBlackButtons() {
        reportButton.setVisibility(View.GONE);
        addBlackButton.setVisibility(View.GONE);
        // The icon records the menu as closed, so the next tap opens it again.
        findViewById(R.id.iv_title_bar_right).setSelected(false);
    }

    /**
     * 初始化加载提示框
     */
    private void initLoadingDialog() {
        // Not cancelable, so Back cannot close it; only hideLoading does. The transparent window
        // background leaves just the dialog layout visible.
        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            // The exception is built only to print a stack trace and is never thrown, so the
            // dialog is still used with its default background.
            new NullPointerException("window == null").printStackTrace();
        }
        loadingAnimation = AppUtils.createRotateAnimation();
    }

    /**
     * 显示加载提示框
     *
     * @param resId 提示消息内容对应的资源Id
     */
    public void showLoading(int resId) {
        showLoading(getString(resId));
    }

    /**
     * 显示加载提示框
     *
     * @param message 提示消息的内容
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            initLoadingDialog();
        }
        ImageView imageView = (ImageView) loadingDialog.findViewById(R.id.iv_loading_dialog_icon);
        TextView textView = (TextView) loadingDialog.findViewById(R.id.tv_loading_dialog_text);
        // The rotation restarts on every show; hideLoading clears it before dismissing.
        imageView.startAnimation(loadingAnimation);
        textView.setText(message);
        loadingDialog.show();
    }

    /**
     * 隐藏加载提示框
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            ImageView imageView = (ImageView) loadingDialog.findViewById(R.id.iv_loading_dialog_icon);
            imageView.clearAnimation();
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat;
    }

}
