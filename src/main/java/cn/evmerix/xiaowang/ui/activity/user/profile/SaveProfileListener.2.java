package cn.evmerix.xiaowang.ui.activity.user.profile;

import android.util.Log;

import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.network.request.ResponseResult;
import cn.evmerix.xiaowang.net.request.ResponseBean;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.ui.activity.label.init.LabelsActivity;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the save response for InitPersonalActivity. On success it stores the profile and moves
 * on to LabelsActivity.
 */
final class SaveProfileListener implements BaseRequest.OnRequestListener<ResponseResult<Profile>> {
    final InitPersonalActivity activity;

    SaveProfileListener(InitPersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFail(@NotNull String msg) {
        Log.i("xiaowang_request", msg);
        // Posts to the UI thread so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                activity.dismissLoading();
                activity.showToast(msg);
            }
        });
    }

    @Override
    public void onRequestSuccess(@NotNull ResponseResult<Profile> result) {
        // Non-zero status is routed to onRequestFail, which posts again to the UI thread.
        final int status = result.getStatus();
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (status == 0) {
                    activity.dismissLoading();
                    Profile data = (Profile) result.getResponseBean().getData();
                    Gson gson = new Gson();
                    // The profile is stored in CurrentUser as a Gson JSON string.
                    String json = gson.toJson(data);
                    CurrentUser.getInstance().setProfile(json, activity);
                    LabelsActivity.COMPANION.start(activity, true);
                    // Finishing after the start keeps this screen off the back stack.
                    activity.finish();
                } else {
                    SaveProfileListener listener = SaveProfileListener.this;
                    ResponseBean<Profile> responseBean = result.getResponseBean();
                    String msg = responseBean.getMsg();
                    listener.onRequestFail(msg);
                }
            }
        });
    }
}
