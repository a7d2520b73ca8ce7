package cn.evmerix.xiaowang.ui.activity.user.profile;

import android.app.Activity;
import android.content.Intent;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.net.request.ResponseBean;
import cn.evmerix.xiaowang.net.request.RequestResult;

import com.google.gson.Gson;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv={1, 1, 13}, bv={1, 0, 3}, d1="\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2={"<anonymous>", "", "run"}, k=3)
final class SaveResultRunnable
implements Runnable {
    final SaveProfileListener listener;
    final int status;
    final RequestResult result;

    @Override
    public final void run() {
        if (this.status == 0) {
            this.listener.activity.dismissLoading();
            ResponseBean responseBean = this.result.getCallback();
            Intrinsics.checkExpressionValueIsNotNull(responseBean, "result.responseBean");
            Profile profile = (Profile)responseBean.getData();
            String profileJson = new Gson().toJson(profile);
            CurrentUser.getInstance().setProfile(profileJson, this.listener.activity);
            this.listener.activity.showToastResId(R.string.save_success);
            this.listener.activity.setResult(Activity.RESULT_OK, new Intent().putExtra(BasePersonalActivity.EXTRA_STR_PROFILE_JSON, profileJson));
            this.listener.activity.finish();
        } else {
            SaveProfileListener saveProfileListener = this.listener;
            ResponseBean responseBean = this.result.getCallback();
            Intrinsics.checkExpressionValueIsNotNull(responseBean, "result.responseBean");
            String msg = responseBean.getMsg();
            Intrinsics.checkExpressionValueIsNotNull(msg, "result.responseBean.msg");
            saveProfileListener.onError(msg);
        }
    }

    SaveResultRunnable(SaveProfileListener saveProfileListener, int status, RequestResult requestResult) {
        this.listener = saveProfileListener;
        this.status = status;
        this.result = requestResult;
    }
}
