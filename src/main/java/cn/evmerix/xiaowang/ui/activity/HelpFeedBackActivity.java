/*
 * Builds the help list by hand. initView wires the feedback row and sends one request for the
 * first page of help entries. On success, one two-line platform row per entry is inflated into a
 * LinearLayout. Both callbacks move to the UI thread before touching views, and a non-zero status
 * or a failure only shows a toast.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.AgreementResultBean;
import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.HelpPageRespBean;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.HelpListRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;

/**
 * 帮助与反馈: the help entries (title and answer) from the server, and the row to FeedBackActivity.
 */
public class HelpFeedBackActivity extends BaseActivity {
    /**
     * Rows are only ever appended, never cleared, so loadHelps must run once per screen or the
     * entries repeat.
     */
    private LinearLayout helpList;

    @Override
    protected void initView() {
        helpList = (LinearLayout) findViewById(R.id.ll_help_list);
        findViewById(R.id.olw_help_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HelpFeedBackActivity.this, FeedBackActivity.class));
            }
        });
        loadHelps();
    }

    private void loadHelps() {
        // Asks for page 1 with a size of 50; nothing here loads a later page, so entries beyond
        // that page are not shown.
        PageReqBean bean = new PageReqBean();
        bean.setPage("1");
        bean.setPageSize("50");
        HelpListRequest request = new HelpListRequest(this, bean);
        request.setListener(new BaseRequest.ResultListener<RequestResult<HelpPageRespBean>>() {
            @Override
            public void onSuccess(final RequestResult<HelpPageRespBean> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getStatus() == 0) {
                            // The callback's getData() is the HelpPageRespBean, and its own
                            // getData() is the list of entries.
                            for (AgreementResultBean help : result.getCallback().getData().getData()) {
                                // Inflated with attachToRoot false and then added below, so the
                                // row gets the parent's layout params without being attached
                                // twice.
                                View item = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, helpList, false);
                                ((TextView) item.findViewById(android.R.id.text1)).setText(help.getTitle());
                                ((TextView) item.findViewById(android.R.id.text2)).setText(help.getContent());
                                helpList.addView(item);
                            }
                        } else {
                            // A non-zero status shows the server's message; the list stays empty.
                            showToast(result.getCallback().getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message);
                    }
                });
            }
        });
        // Nothing else calls loadHelps, so the list loads once, when the view is set up.
        request.enqueueWithNetworkCheck();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_feedback;
    }

    @Override
    protected int getTitleResId() {
        return R.string.help_feedback;
    }
}
