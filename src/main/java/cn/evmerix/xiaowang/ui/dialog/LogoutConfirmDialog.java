/*
 * Tip dialog confirming logout. confirm sends a LogoutRequest carrying the current user's token.
 * On success it posts a LogoutEvent on the default EventBus and then dismisses.
 */
package cn.evmerix.xiaowang.ui.dialog;

import org.greenrobot.eventbus.EventBus;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.requestBean.LogoutReqBean;
import cn.evmerix.xiaowang.event.LogoutEvent;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.LogoutRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;

/**
 * 确认注销的对话框
 */
public class LogoutConfirmDialog extends BaseTipDialog {

    private BaseActivity activity;

    public LogoutConfirmDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    String getTitle() {
        return activity.getString(R.string.sure_logout_);
    }

    @Override
    String getMessage() {
        return null;
    }

    @Override
    String getButtonText() {
        return activity.getString(R.string.logout);
    }

    @Override
    void confirm() {
        LogoutReqBean bean = new LogoutReqBean();
        // The token is read when confirm runs, not when the dialog is built.
        bean.setToken(CurrentUser.getInstance().getToken());

        LogoutRequest request = new LogoutRequest(activity, bean);
        request.setListener(new BaseRequest.ResultListener<RequestResult<Object>>() {
            @Override
            public void onSuccess(RequestResult<Object> o) {
                handleSuccess(o);
            }

            // Errors are ignored: the dialog stays open and no message is shown, so the user can
            // tap confirm again.
            @Override
            public void onError(String msg) {

            }

            public void handleSuccess(RequestResult<Object> result) {
                // The event is posted before dismiss, on whatever thread delivers the success
                // callback.
                EventBus.getDefault().post(new LogoutEvent());
                dismiss();
            }
        });

        request.enqueueWithNetworkCheck();
    }
}
