package cn.evmerix.xiaowang.ui.activity.user.profile;

import android.util.Log;

import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.ui.activity.label.init.LabelsActivity;

import com.google.gson.Gson;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 保存Profile 请求监听. For EditPersonalActivity a saved profile goes back to the caller; for
 * InitPersonalActivity it is stored and the sign-up goes on to LabelsActivity.
 */
@Metadata(mv={1, 1, 13}, bv={1, 0, 3}, d1="\0!\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003*\u0001\0\b\n\u0018\u00002\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00030\u00020\u0001J\u0010\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H\u0016J\u0016\u0010\b\u001a\u00020\u00052\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00030\u0002H\u0016\u00a8\u0006\n", d2={"cn/evmerix/xiaowang/ui/activity/user/profile/EditPersonalActivity$saveProfile$1", "Lcn/evmerix/xiaowang/network/request/BaseRequest$OnRequestListener;", "Lcn/evmerix/xiaowang/network/request/ResponseResult;", "Lcn/evmerix/xiaowang/dataBean/Profile;", "onRequestFail", "", "msg", "", "onRequestSuccess", "result", "app_release"}, k=1)
public final class SaveProfileListener
implements BaseRequest.ResultListener<RequestResult<Profile>> {
    final BasePersonalActivity activity;

    @Override
    public void onSuccess(@NotNull RequestResult<Profile> requestResult) {
        Intrinsics.checkParameterIsNotNull(requestResult, "result");
        int status = requestResult.getStatus();
        if (this.activity instanceof InitPersonalActivity) {
            onInitSaved(status, requestResult);
            return;
        }
        this.activity.runOnUiThread(new SaveResultRunnable(this, status, requestResult));
    }

    /**
     * Non-zero status is routed to onError, which posts again to the UI thread.
     */
    private void onInitSaved(final int status, final RequestResult<Profile> result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (status == 0) {
                    activity.dismissLoading();
                    Profile data = result.getCallback().getData();
                    Gson gson = new Gson();
                    // The profile is stored in CurrentUser as a Gson JSON string.
                    String json = gson.toJson(data);
                    CurrentUser.getInstance().setProfile(json, activity);
                    LabelsActivity.Companion.start(activity, true);
                    // Finishing after the start keeps this screen off the back stack.
                    activity.finish();
                } else {
                    onError(result.getCallback().getMsg());
                }
            }
        });
    }

    @Override
    public void onError(@NotNull String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Log.i("xiaowang_request", msg);
        this.activity.runOnUiThread(new ShowToastRunnable(this, msg));
    }

    SaveProfileListener(BasePersonalActivity personalActivity) {
        this.activity = personalActivity;
    }
}
