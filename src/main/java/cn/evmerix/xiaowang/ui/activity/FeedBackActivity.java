/*
 * Shows the user's feedback history as a paged list and lets them submit new feedback. initView
 * builds the list over the shared readbacks list, loads page 1 and wires the submit button, whose
 * success reloads page 1. loadFeedbacks is the one loader: page 1 replaces the items, later pages
 * append, and each non-empty answer updates currentPage and totalPages. The scroll listener uses
 * those counters to request the next page when the list cannot scroll further down and isLoading
 * is false.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.FeedbackRequest;
import cn.evmerix.xiaowang.net.request.FeedbackListRequest;
import cn.evmerix.xiaowang.dataBean.requestBean.FeedBackReqBean;
import cn.evmerix.xiaowang.dataBean.requestBean.FeedBean;
import cn.evmerix.xiaowang.dataBean.responseBean.FeedbackListRespBean;
import cn.evmerix.xiaowang.dataBean.responseBean.ReadbackBean;
import cn.evmerix.xiaowang.ui.adapter.FeedbackAdapter;

import com.netease.nim.uikit.common.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈界面
 */

public class FeedBackActivity extends BaseActivity {
    private TextView submitButton;
    private EditText inputEditText;


    private FeedbackAdapter feedbackAdapter;
    /**
     * The same list instance is handed to the adapter, so every change to it needs
     * notifyDataSetChanged.
     */
    ArrayList<ReadbackBean> readbacks = new ArrayList<>();
    private boolean isLoading = false;
    /**
     * Both stay 0 until a non-empty answer arrives; then nextPage 1 is greater than 0 and
     * scrolling requests nothing.
     */
    int currentPage;
    int totalPages;

    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        inputEditText = (EditText) findViewById(R.id.et_feedback_input);
        submitButton = (TextView) findViewById(R.id.tv_feedback_submit);
        setupScrollListener();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedbackAdapter = new FeedbackAdapter(this,readbacks);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(feedbackAdapter);
        loadFeedbacks(1);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so input of only spaces counts as empty and is rejected with a
                // toast without any request.
                String contentString = inputEditText.getText().toString().trim();
                if ("".equals(contentString)) {
                    showToastResId(R.string.feekback_content_no_null);
                    return;
                }
                FeedBackReqBean feedBackReqBean = new FeedBackReqBean();
                feedBackReqBean.setContent(contentString);
                FeedbackRequest feedbackRequest = new FeedbackRequest(FeedBackActivity.this, feedBackReqBean);
                feedbackRequest.setListener(new BaseRequest.ResultListener() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((RequestResult) o);
                    }

                    public void handleResponse(RequestResult<List<Object>> response) {
                        if (response.getStatus() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    showToastResId(R.string.feedback_success);
                                    //刷新反馈列表
                                    loadFeedbacks(1);
                                }
                            });
                        } else {
                            onError(response.getCallback().getMsg());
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
                showLoadingResId(R.string.sending_feedback);
                feedbackRequest.enqueueWithNetworkCheck();
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.feedback;
    }



    private void loadFeedbacks(int page) {
        FeedBean feedBean = new FeedBean();
        feedBean.setPage(page);
        // Every page is requested with a fixed size of 10.
        feedBean.setPageSize(10);
        FeedbackListRequest feedbackListRequest = new FeedbackListRequest(this, feedBean);
        feedbackListRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((RequestResult) o);
            }

            public void handleResponse(final RequestResult<FeedbackListRespBean> response) {
                if (response.getStatus() == 0) {
                    final List<ReadbackBean> feedbacks = response.getCallback().getData().getBean();
                    // A null or empty page changes neither the items nor the counters, so a page-1
                    // refresh that returns nothing keeps the old items.
                    if (feedbacks != null && feedbacks.size() > 0) {
                        // Both values arrive as strings; a non-numeric value makes
                        // Integer.parseInt throw a NumberFormatException.
                        currentPage = Integer.parseInt(response.getCallback().getData().getPage().getCurrPage());
                        totalPages = Integer.parseInt(response.getCallback().getData().getPage().getTotalPage());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // page is the requested page captured by this listener, so only a
                                // page-1 answer clears the list before appending.
                                if (page == 1){
                                    readbacks.clear();
                                }
                                appendFeedbacks(feedbacks);
                            }
                        });
                    }
                } else {
                    onError(response.getCallback().getMsg());
                }
                // Cleared after both branches; on a non-zero status onError clears it again on the
                // UI thread.
                isLoading = false;
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        dismissLoading();
                        ToastHelper.showToast(FeedBackActivity.this, msg);
                    }
                });
            }
        });
        feedbackListRequest.enqueueWithNetworkCheck();
    }

    private void appendFeedbacks(List<ReadbackBean> feedbacks) {
        // Appends without removing duplicates; only the page-1 clear keeps a refresh from
        // repeating items.
        readbacks.addAll(feedbacks);
        feedbackAdapter.notifyDataSetChanged();
    }

    private void loadNextPage() {
        isLoading = true;
        int nextPage = currentPage + 1;
        if (nextPage <= totalPages) {
            // currentPage moves on only with the page's answer, so a failed page is asked again.
            // For example, with currentPage 2 and totalPages 3, page 3 is requested; with
            // currentPage 3, nothing is requested.
            loadFeedbacks(nextPage);
        }
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动到底部时加载下一页
                if (!isLoading && !recyclerView.canScrollVertically(1)) {
                    Log.i("xiaowang_debug","滚到底了");
                    loadNextPage();
                }
            }
        });
    }
}
