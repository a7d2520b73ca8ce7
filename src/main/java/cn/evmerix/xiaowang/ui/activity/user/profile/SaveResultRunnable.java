package cn.evmerix.xiaowang.ui.activity.user.profile;

import android.content.Context;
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
    final SaveProfileListener this$0;
    final int $status;
    final RequestResult $result;

    @Override
    public final void run() {
        if (this.$status == 0) {
            this.this$0.this$0.dismissLoading();
            ResponseBean responseBean = this.$result.getCallback();
            Intrinsics.checkExpressionValueIsNotNull((Object)responseBean, (String)"result.responseBean");
            Profile profile = (Profile)responseBean.getData();
            String profileJson = new Gson().toJson(profile);
            CurrentUser.getInstance().setProfile(profileJson, (Context)this.this$0.this$0);
            this.this$0.this$0.showToastResId(R.string.save_success);
            this.this$0.this$0.setResult(-1, new Intent().putExtra("profileJson", profileJson));
            this.this$0.this$0.finish();
        } else {
            SaveProfileListener saveProfileListener = this.this$0;
            ResponseBean responseBean = this.$result.getCallback();
            Intrinsics.checkExpressionValueIsNotNull((Object)responseBean, (String)"result.responseBean");
            String string = responseBean.getMsg();
            Intrinsics.checkExpressionValueIsNotNull((Object)string, (String)"result.responseBean.msg");
            saveProfileListener.onError(string);
        }
    }

    SaveResultRunnable(SaveProfileListener saveProfileListener, int n, RequestResult requestResult) {
        this.this$0 = saveProfileListener;
        this.$status = n;
        this.$result = requestResult;
    }
}
