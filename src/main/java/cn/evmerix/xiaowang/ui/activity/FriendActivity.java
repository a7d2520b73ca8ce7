/*
 * Shows another user's profile and photos, and lets the viewer open a chat, report the user, or
 * add or remove a blacklist entry. loadUserInfo fetches the profile. onLoadPartDone counts
 * finished loads so that the adapter is redrawn once two have completed. Blacklist changes go
 * first to the app server. Only when it answers status 0 do they go on to the NIM friend service,
 * under the account "sn_" plus uid. The isInBlackList flag is seeded from the intent and then from
 * the profile, and it decides which of the two requests the blacklist button sends.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.application.GlobalMessageHelper;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendUserInfo;
import cn.evmerix.xiaowang.model.Triplet;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.CancelBlackRequest;
import cn.evmerix.xiaowang.net.request.DeFriendRequest;
import cn.evmerix.xiaowang.net.request.FriendInfoRequest;
import cn.evmerix.xiaowang.net.request.ReportBlackRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.tools.nim.NimHelper;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 好友信息界面
 */

public class FriendActivity extends PhotoListActivity implements View.OnClickListener {

    /**
     * Value that getListType reports for this screen.
     */
    public final static int SOURCE_FRIEND = 2;

    public final static String EXTRA_NICK = "nick";
    public final static String EXTRA_UID = "uid";
    /**
     * Optional boolean extra. start() never sets it, so it is false unless a caller adds it, and a
     * loaded profile overrides it.
     */
    public final static String EXTRA_IS_IN_BLACK_LIST = "isInBlackList";

    /**
     * Counts finished loads toward the two that trigger a single adapter refresh. It is reset to 0
     * when it reaches 2.
     */
    private volatile int loadCount = 0;

    private String nick = null;

    private TextView chatView;
    private TextView addBlackView;
    private TextView reportView;

    /**
     * Drives the blacklist button's label and icon, and which request onClick sends. It changes
     * when a profile arrives or when both the server call and the NIM call of a blacklist change
     * succeed.
     */
    private boolean isInBlackList;

    private String uid;

    /**
     * Bound to the looper of the thread that constructs the activity. refreshUnreadCount uses it
     * for its 250 ms delayed query.
     */
    private Handler handler = new Handler();

    /**
     * Opens the profile for uid. The nick only sets the title and the chat name, and a null uid
     * makes the screen show an error and close.
     */
    public static void start(Context context, String nick, String uid) {
        Intent intent = new Intent(context, FriendActivity.class);
        intent.putExtra(EXTRA_NICK, nick);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        // Defaults to false and is replaced by the profile's isBlack value once it loads.
        isInBlackList = getIntent().getBooleanExtra(EXTRA_IS_IN_BLACK_LIST, false);
        uid = getIntent().getStringExtra(EXTRA_UID);
        // Every request on this screen is built from uid, so without one the screen shows an error
        // and finishes.
        if (uid == null) {
            showToastResId(R.string.invalid_user);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitivity_friend;
    }

    @Override
    protected int getTitleResId() {
        return R.string.friend_info;
    }

    @Override
    protected int getRootViewId() {
        return R.id.cl_friend_root;
    }

    @Override
    boolean usesSwipeRefresh() {
        return false;
    }

    @Override
    int getListType() {
        return SOURCE_FRIEND;
    }

    @Override
    protected String getRequestType() {
        return null;
    }

    /**
     * Nothing changes here when the base class reports a non-empty or an empty list.
     */
    @Override
    void showList(RecyclerView recyclerView) {
    }

    @Override
    void showEmpty(RecyclerView recyclerView) {
    }

    @Override
    int getRefreshLayoutId() {
        return R.id.srl_friend_photos;
    }

    @Override
    int getRecyclerViewId() {
        return R.id.rv_friend_photos;
    }

    @Override
    protected void initView() {
        super.initView();
        final TextView title = (TextView) findViewById(R.id.tv_title_bar_title);
        nick = getIntent().getStringExtra(EXTRA_NICK);
        if (nick != null)
            title.setText(nick);

        chatView = (TextView) findViewById(R.id.tvChat);
        addBlackView = (TextView) findViewById(R.id.tv_friend_add_black);
        reportView = (TextView) findViewById(R.id.tv_friend_report);

        // The report and blacklist buttons start hidden, and the title-bar icon reveals them.
        hideBlackButtons();

        addBlackView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        chatView.setOnClickListener(this);


        // Starts the profile request. Its completion is counted by onLoadPartDone, together with
        // the failure path of refreshAdapter.
        loadUserInfo(uid);


        // The current user's id is turned into text with + "" so it can be compared with the uid
        // string. On one's own profile the chat button is removed.
        if (TextUtils.equals(CurrentUser.getInstance().getUserId() + "", uid)) {
            chatView.setVisibility(View.GONE);
        }


    }

    /**
     * The label and icon follow the current flag: a blacklisted user gets the remove option,
     * anyone else gets the add option.
     */
    private void showBlackButtons() {
        final boolean black = isInBlackList;
        int textId;
        Drawable drawable;
        reportView.setVisibility(View.VISIBLE);
        addBlackView.setVisibility(View.VISIBLE);
        if (black) {
            textId = R.string.remove_black;
            drawable = ContextCompat.getDrawable(this, R.mipmap.icon_remove);
        } else {
            textId = R.string.add_black;
            drawable = ContextCompat.getDrawable(this, R.mipmap.icon_blacklist);
        }
        addBlackView.setText(textId);
        addBlackView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Also called after each report or blacklist tap, so the menu closes as soon as an action
     * starts.
     */
    private void hideBlackButtons() {
        reportView.setVisibility(View.GONE);
        addBlackView.setVisibility(View.GONE);
        // The title-bar button records the buttons as hidden, so the next tap shows them again.
        findViewById(R.id.iv_title_bar_right).setSelected(false);
    }

    /**
     * Fetches the profile for uid. Status 0 is success, and any other status routes the server
     * message to onError. The adapter update and the flag change run on the UI thread, and the
     * part count advances even when the returned data is null.
     */
    private void loadUserInfo(String uid) {
        FriendInfoRequest infoRequest = new FriendInfoRequest(this, uid);
        infoRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object data) {
                this.onSuccessInternal((RequestResult) data);
            }

            public void onSuccessInternal(RequestResult<FriendUserInfo> result) {
                if (result.getStatus() == 0) {
                    final FriendUserInfo userInfo = result.getCallback().getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (userInfo != null) {
                                getAdapter().setUserInfo(userInfo);
                                // Only the string "1" marks a blacklisted user. Any other value,
                                // including null, means not blacklisted.
                                isInBlackList = "1".equals(userInfo.getIsBlack());
                            }
                            onLoadPartDone();
                        }
                    });

                } else {
                    onError(result.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed profile load hides the refresh spinner directly and does not
                        // advance loadCount.
                        hideRefresh();
                        showToast(msg);
                    }
                });
            }
        });
        infoRequest.enqueueWithNetworkCheck();
    }

    // The user info and the photo list each finish once; refresh only after both
    private synchronized void onLoadPartDone() {
        // The lock together with the volatile field keeps two completions from both reading 1. For
        // example, the profile finishing takes the count to 1 and a failed photo load takes it to
        // 2; the spinner is then hidden, the count goes back to 0 and the list is redrawn.
        loadCount++;
        if (loadCount == 2) {
            hideRefresh();
            loadCount = 0;
            getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    protected void refreshAdapter(boolean success, boolean append) {
        // A successful photo load refreshes at once without touching loadCount. Only a failed one
        // counts as a finished part.
        if (success) {
            hideRefresh();
            getAdapter().notifyDataSetChanged();
        } else {
            onLoadPartDone();
        }


    }

    @Override
    public void onRefresh() {
        // The base refresh runs first, then the profile is requested again. uid is copied to a
        // local before the null check.
        super.onRefresh();
        String uid = this.uid;
        if (uid != null) {
            loadUserInfo(uid);
        }
    }

    @Override
    public void clickTitleBarRight(View view) {
        // The icon's selected state serves as the menu-open flag and flips on every tap.
        boolean selected = !view.isSelected();
        view.setSelected(selected);
        if (selected) {
            showBlackButtons();
        } else {
            hideBlackButtons();
        }
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    protected int getTitleBarRightMode() {
        // On one's own profile there is no title-bar icon, so the report and blacklist menu cannot
        // be opened.
        if (TextUtils.equals(CurrentUser.getInstance().getUserId() + "", uid)) {
            return TITLE_BAR_NONE;
        } else {
            return TITLE_BAR_RIGHT_ICON_POT;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChat:
                Log.i("xiaowang_nim", "打开聊天界面：uid=" + uid);
                // Opens the chat with this user. A missing nick is passed as an empty string, and
                // the last argument is passed unchanged.
                NimHelper.openChatWithName(FriendActivity.this, uid, nick == null ? "" : nick, 2);
                // Clears unread messages for this P2P session, using the same "sn_" account prefix
                // as the blacklist calls, before the badge totals are recomputed.
                NIMClient.getService(MsgService.class).clearUnreadCount("sn_" + uid, SessionTypeEnum.P2P);
                refreshUnreadCount();
                break;
            case R.id.tv_friend_report:
                reportUser();
                hideBlackButtons();
                break;
            case R.id.tv_friend_add_black:
                // Chooses removal or addition from the flag at tap time. The flag itself changes
                // only after both the server step and the NIM step succeed.
                if (isInBlackList)
                    requestRemoveBlack();
                else
                    requestAddBlack();
                hideBlackButtons();
                break;
        }
    }

    /**
     * First step of removal: the app server call. On status 0 the NIM blacklist is updated on the
     * UI thread, and the loading dialog stays up until that update finishes. Any failure dismisses
     * the dialog and shows the server message.
     */
    private void requestRemoveBlack() {
        CancelBlackRequest cancelBlackRequest = new CancelBlackRequest(this, uid);
        cancelBlackRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object data) {
                this.onSuccessInternal((RequestResult) data);
            }

            public void onSuccessInternal(RequestResult<List<Object>> result) {
                if (result.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeFromBlackListRemote(uid);
                        }
                    });

                } else {
                    onError(result.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToast(msg);
                    }
                });
            }
        });
        showLoadingResId(R.string.removing_black);
        cancelBlackRequest.enqueueWithNetworkCheck();
    }

    /**
     * Second step: removes "sn_"+account from the NIM blacklist. On success it clears the flag and
     * sets RESULT_OK so that a caller waiting for a result can reload. A failure shows the NIM
     * error code.
     */
    private void removeFromBlackListRemote(String account) {
        NIMClient.getService(FriendService.class).removeFromBlackList("sn_" + account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                dismissLoading();
                setResult(RESULT_OK);
                isInBlackList = false;
                showToastResId(R.string.remove_black_success);
            }

            @Override
            public void onFailed(int i) {
                dismissLoading();
                ToastHelper.showToast(FriendActivity.this, "移出黑名单失败，错误码：" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                dismissLoading();
                ToastHelper.showToast(FriendActivity.this, "移出黑名单失败");
            }
        });
    }

    /**
     * Reports the user to the app server only. No NIM call follows and the blacklist flag is left
     * as it is.
     */
    private void reportUser() {
        ReportBlackRequest blackRequest = new ReportBlackRequest(this, uid);
        blackRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object data) {
                this.onSuccessInternal((RequestResult) data);
            }

            public void onSuccessInternal(RequestResult<List<Object>> result) {
                if (result.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showToastResId(R.string.report_success);
                        }
                    });

                } else {
                    onError(result.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToast(msg);
                    }
                });
            }
        });
        showLoadingResId(R.string.report_ing);
        blackRequest.enqueueWithNetworkCheck();

    }

    /**
     * First step of blacklisting, built like requestRemoveBlack but with DeFriendRequest. Status 0
     * leads to addToBlackListRemote.
     */
    private void requestAddBlack() {
        DeFriendRequest request = new DeFriendRequest(this, uid);
        request.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object data) {
                this.onSuccessInternal((RequestResult) data);
            }

            public void onSuccessInternal(RequestResult<List<Object>> result) {
                if (result.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addToBlackListRemote(uid);
                        }
                    });

                } else {
                    onError(result.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToast(msg);
                    }
                });
            }
        });
        showLoadingResId(R.string.adding_black);
        request.enqueueWithNetworkCheck();
    }

    /**
     * Adds "sn_"+account to the NIM blacklist. Success sets the flag and RESULT_OK.
     */
    private void addToBlackListRemote(String account) {
        NIMClient.getService(FriendService.class).addToBlackList("sn_" + account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                dismissLoading();
                setResult(RESULT_OK);
                isInBlackList = true;
                showToastResId(R.string.add_black_success);
            }

            @Override
            public void onFailed(int i) {
                dismissLoading();
                ToastHelper.showToast(FriendActivity.this, "加入黑名单失败,code:" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                // An exception only closes the loading dialog, and no message is shown.
                dismissLoading();
            }
        });
    }

    /**
     * After 250 ms, sums the unread counts over all NIM recent contacts; for example, contacts
     * with 3 and 1 unread give 4. The total is stored as the system count and posted in a Triplet
     * together with the stored match and message counts.
     */
    void refreshUnreadCount() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // 200 is the success code here. With any other code, or with no list,
                        // nothing is updated.
                        if (code != 200 || recents == null) {

                            return;
                        }
                        int unreadMsg = 0;
                        for (RecentContact r : recents) {
                            unreadMsg += r.getUnreadCount();
                        }

                        GlobalMessageHelper.getInstance().updateUnreadSystem(unreadMsg);
                        EventBus.getDefault().post(new Triplet(unreadMsg, GlobalMessageHelper.getInstance().getUnreadMatch(), GlobalMessageHelper.getInstance().getUnreadMessage()));
                    }
                });
            }
        }, 250L);
    }

}
