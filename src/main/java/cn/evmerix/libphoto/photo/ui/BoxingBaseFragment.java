package cn.evmerix.libphoto.photo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Fragment基类，在Activity创建前收到的可见性变化会延迟到onActivityCreated再通知
 */
public class BoxingBaseFragment extends Fragment {
    /**
     * This is set when the hint arrives before the Activity exists and cleared once
     * onActivityCreated has replayed the stored value, so a later view recreation does not.
     */
    private boolean pendingVisibility;
    private boolean pendingUserVisible;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingVisibility) {
            pendingVisibility = false;
            notifyVisibility(pendingUserVisible);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // With no Activity yet, notification is deferred until onActivityCreated.
        if (getActivity() == null) {
            pendingVisibility = true;
            pendingUserVisible = isVisibleToUser;
        } else {
            notifyVisibility(isVisibleToUser);
        }
    }

    /**
     * Empty hook. Being package-private, it can be overridden only from this package.
     */
    void notifyVisibility(boolean isVisibleToUser) {
    }
}
