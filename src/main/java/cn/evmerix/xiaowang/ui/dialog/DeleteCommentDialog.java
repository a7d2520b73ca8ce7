/*
 * Tip dialog whose confirm action deletes the comment set by setCommentId through a
 * DeleteCommentRequest. A loading indicator is shown before the request is queued and removed on
 * both outcomes. Failure shows a toast; success calls the RefreshListener. confirm does not
 * dismiss the dialog.
 */
package cn.evmerix.xiaowang.ui.dialog;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.requestBean.DeleteCommentReqBean;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.DeleteCommentRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;

import com.netease.nim.uikit.common.ToastHelper;

/**
 * 删除评论的对话框
 */
public class DeleteCommentDialog extends BaseTipDialog {

    private BaseActivity activity;
    /**
     * Must be set through setCommentId before confirm; it is copied into the request bean
     * unchanged.
     */
    private String id;
    private DeleteCommentDialog.RefreshListener listener;

    public interface RefreshListener {
        void onRefresh();
    }

    public DeleteCommentDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setCommentId(String id) {
        this.id = id;
    }

    @Override
    String getTitle() {
        return "是否确认删除评论";
    }

    @Override
    String getMessage() {
        return null;
    }

    @Override
    String getButtonText() {
        return "确认";
    }

    @Override
    void confirm() {
        DeleteCommentReqBean bean = new DeleteCommentReqBean();
        bean.setComment_id(id);

        DeleteCommentRequest request = new DeleteCommentRequest(activity, bean);
        // The listener is raw, so onSuccess receives an Object and casts it to RequestResult.
        request.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((RequestResult<Object>) o);
            }

            @Override
            public void onError(String msg) {
                // UI work is posted with runOnUiThread, so it runs on the main thread whatever
                // thread delivers the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissLoading();
                        ToastHelper.showToast(activity, "删除失败");
                    }
                });
            }

            public void handleSuccess(RequestResult<Object> result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissLoading();
                    }
                });

                // The refresh callback runs outside the posted runnable, on the callback's thread,
                // and may run before the loading indicator is hidden.
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });

        activity.showLoading(activity.getString(R.string.xiaowang_loading));
        request.enqueueWithNetworkCheck();
    }

    public void setListener(DeleteCommentDialog.RefreshListener listener) {
        this.listener = listener;
    }
}
