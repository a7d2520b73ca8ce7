package cn.evmerix.xiaowang.ui.activity;

import android.content.Intent;
import android.view.View;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.application.GlobalMessageHelper;
import cn.evmerix.xiaowang.model.Triplet;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.UnreadCountRequest;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.responseBean.UnreadCountRespBean;
import cn.evmerix.xiaowang.ui.activity.message.activity.MessageActivity;
import cn.evmerix.xiaowang.ui.dialog.LoginRequiredDialog;
import cn.evmerix.xiaowang.ui.widget.OptionLineWidget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

    private int systemUnread = 0;
    private int matchUnread = 0;
    private int messageUnread = 0;
    private OptionLineWidget myNewsWidget;
    private OptionLineWidget dynamicWidget;

    @Override
    protected void initView() {
        myNewsWidget = (OptionLineWidget) findViewById(R.id.olw_news_my_news);
        dynamicWidget = (OptionLineWidget) findViewById(R.id.olw_news_dynamic);

        findViewById(R.id.olw_news_friends).setOnClickListener(this);
        findViewById(R.id.olw_news_matcher).setOnClickListener(this);

        updateDynamicBadge();

        myNewsWidget.setOnClickListener(this);
        dynamicWidget.setOnClickListener(this);

        EventBus.getDefault().register(this);

        // 请求未读数量
        loadUnreadCount();
    }

    private void updateDynamicBadge() {
        int dynamicCount = CurrentUser.getInstance().getDynamicCount();
        dynamicWidget.setUnreadCount(dynamicCount);
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        String token = CurrentUser.getInstance().getToken();
        Intent intent;
        switch (v.getId()) {
            case R.id.olw_news_my_news:
                if (token == null) {
                    new LoginRequiredDialog(this, "登录后才能查看我的消息哦~").show();
                    return;
                }
                // 跳转到我的消息列表
                MessageActivity.Companion.start(this);
                break;
            case R.id.olw_news_friends:
                if (token == null) {
                    new LoginRequiredDialog(this, "登录后才能查看好友列表哦~").show();
                    return;
                }
                startActivity(new Intent(this, FriendsActivity.class));
                break;
            case R.id.olw_news_matcher:
                if (token == null) {
                    new LoginRequiredDialog(this, "登录后才能查看速配过的人哦~").show();
                    return;
                }
                startActivity(new Intent(this, MatchedActivity.class));
                break;
            case R.id.olw_news_dynamic:
                if (token == null) {
                    new LoginRequiredDialog(this, "登录后才能查看动态哦~").show();
                    return;
                }
                dynamicWidget.setUnreadCount(0);
                intent = new Intent(this, PhotoActivity.class);
                intent.putExtra(PhotoActivity.IS_MY_PHOTO_EXTRA, false);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Triplet count) {
        int first = count.getFirst();
        int second = count.getSecond();
        int third = count.getThird();
        // 值为 -1 时保留原来的数量
        if (first != -1)
            systemUnread = first;
        if (second != -1)
            matchUnread = second;
        if (third != -1)
            messageUnread = third;

        // 刷新未读消息数
        myNewsWidget.setUnreadCount(systemUnread + matchUnread + messageUnread);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载未读消息
     */
    private void loadUnreadCount() {
        UnreadCountRequest unreadCountRequest = new UnreadCountRequest(this);
        unreadCountRequest.setListener(new BaseRequest.ResultListener() {

            @Override
            public void onSuccess(Object result) {
                handleResult((RequestResult<UnreadCountRespBean>) result);
            }

            public void handleResult(RequestResult<UnreadCountRespBean> result) {
                if (result.getStatus() == 0) {
                    // 获取到每项的未读数量并显示
                    UnreadCountRespBean unreadCountResp = result.getCallback().getData();

                    // 更新全局的未读动态数量
                    CurrentUser.getInstance().setDynamicCount(unreadCountResp.getDynamic());
                    GlobalMessageHelper.getInstance().updateUnreadSystem(unreadCountResp.getSystem());
                    GlobalMessageHelper.getInstance().updateUnreadMatch(unreadCountResp.getMatch());
                    EventBus.getDefault().post(new Triplet(unreadCountResp.getSystem(), unreadCountResp.getMatch(),
                            GlobalMessageHelper.getInstance().getUnreadMessage()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 设置未读动态数量
                            dynamicWidget.setUnreadCount(unreadCountResp.getDynamic());
                        }
                    });

                } else
                    onError(result.getCallback().getMsg());
            }

            @Override
            public void onError(final String msg) {
                NewsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(msg);
                    }
                });
            }
        });
        unreadCountRequest.enqueueWithNetworkCheck();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected int getTitleResId() {
        return R.string.news;
    }
}
