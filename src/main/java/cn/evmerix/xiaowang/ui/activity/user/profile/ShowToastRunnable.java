package cn.evmerix.xiaowang.ui.activity.user.profile;

import kotlin.Metadata;

@Metadata(mv={1, 1, 13}, bv={1, 0, 3}, d1="\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2={"<anonymous>", "", "run"}, k=3)
final class ShowToastRunnable
implements Runnable {
    final SaveProfileListener listener;
    final String msg;

    @Override
    public final void run() {
        this.listener.activity.dismissLoading();
        this.listener.activity.showToast(this.msg);
    }

    ShowToastRunnable(SaveProfileListener saveProfileListener, String msg) {
        this.listener = saveProfileListener;
        this.msg = msg;
    }
}
