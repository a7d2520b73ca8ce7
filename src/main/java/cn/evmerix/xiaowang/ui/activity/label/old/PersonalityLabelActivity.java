/*
 * Lists label titles in a RecyclerView, fetching them from the server each time the screen
 * resumes. Tapping a title opens PersonalLabelChooseActivity for a result, passing that title's
 * labels as JSON plus its id and name under BaseLabelActivity's extra keys. The isInit extra, set
 * by Companion.start, shows a second title-bar text button that, like back, just finishes the
 * screen. View lookups go through findCachedView, which memoizes findViewById results.
 */
package cn.evmerix.xiaowang.ui.activity.label.old;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.net.request.ResponseBean;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.LabelTitlesRequest;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.LabelTitle;
import cn.evmerix.xiaowang.ui.adapter.LabelTitleAdapter;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设置个人标签
 */
public final class PersonalityLabelActivity extends BaseActivity {

    /**
     * Holds the static start helper that callers use to launch this screen with the isInit flag.
     */
    public static final Companion Companion = new Companion();

    /**
     * Read once in initView; it decides whether the title-bar text button is shown.
     */
    private boolean isInit;
    private HashMap<Integer, View> findViewCache;
    private LabelTitleAdapter adapter;

    /**
     * Passed to startActivityForResult when a title is opened.
     */
    public static final int REQUEST_CODE_MORE_LABEL = 1;//从PersonalLabelChooseActivity中回调时使用

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personality_label;
    }

    @Override
    protected int getTitleResId() {
        return R.string.label;
    }


    @Override
    protected void initView() {
        // The base initView runs first, then the flag is read before data and listeners are set
        // up.
        super.initView();
        isInit = getIntent().getBooleanExtra("isInit", false);
        initData();
        initListeners();
    }

    private void initData() {
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        // The adapter receives the RecyclerView's recycled view pool to share.
        adapter = new LabelTitleAdapter(this, recyclerView.getRecycledViewPool());
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setAdapter(adapter);


        adapter.setOnLabelTitleClickListener(new LabelTitleAdapter.OnLabelTitleClickListener() {
            @Override
            public void onLabelTitleClick(int position, @Nullable LabelTitle labelTitle) {
                //点开 个人标签的分类列表   跳转至个人标签选择页面

                Intent intent = new Intent(PersonalityLabelActivity.this,
                        PersonalLabelChooseActivity.class);

                Gson gson = new Gson();

                // The title's labels become the initial selection that BaseLabelActivity parses
                // from this extra.
                intent.putExtra(BaseLabelActivity.EXTRA_LABELS,
                        gson.toJson(labelTitle.getLabels()));
                intent.putExtra(BaseLabelActivity.EXTRA_LABEL_TITLE_ID,
                        labelTitle.getId());
                intent.putExtra(BaseLabelActivity.EXTRA_LABEL_TITLE_NAME,
                        labelTitle.getName());
                startActivityForResult(intent, REQUEST_CODE_MORE_LABEL);

            }

        });

        recyclerView.setLayoutManager(manager);
    }

    private void initListeners() {
        ((ImageView) findCachedView(R.id.iv_title_bar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });

        if (this.isInit) {

            TextView tv_title_bar_blue_text = (TextView) findCachedView(R.id.tv_title_bar_blue_text);
            tv_title_bar_blue_text.setVisibility(View.VISIBLE);

            ((TextView) findCachedView(R.id.tv_title_bar_blue_text)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                }
            });
        } else {

            TextView tv_title_bar_blue_text = (TextView) findCachedView(R.id.tv_title_bar_blue_text);
            tv_title_bar_blue_text.setVisibility(View.GONE);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the titles after returning from the chooser.
        requestLabels();
    }

    private void requestLabels() {

        String token = CurrentUser.getInstance().getToken();

        LabelTitlesRequest labelTitlesRequest = new LabelTitlesRequest(this, token);
        labelTitlesRequest.setListener(new BaseRequest.ResultListener() {

            @Override
            public void onSuccess(Object result) {
                handleSuccess((RequestResult<List<LabelTitle>>) result);
            }

            public void handleSuccess(@NotNull final RequestResult<List<LabelTitle>> result) {
                // Status 0 means success; any other status is routed to onError with the server's
                // message.
                if (result.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ResponseBean<List<LabelTitle>> callback = result.getCallback();
                            List<LabelTitle> list = callback.getData();

                            // Goes through the static accessor to reach the adapter from inside
                            // the runnable, handing it the list as a raw ArrayList.
                            PersonalityLabelActivity.getAdapter(PersonalityLabelActivity.this).setData((ArrayList) list);
                            dismissLoading();
                        }
                    });

                } else {
                    ResponseBean responseBean = result.getCallback();

                    String errorMsg = responseBean.getMsg();
                    onError(errorMsg);
                }
            }

            @Override
            public void onError(@NotNull final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        dismissLoading();
                        showToast(msg);
                    }
                });
            }
        });
        // The loading indicator is shown before the request is queued; both the success and error
        // paths dismiss it.
        this.showLoading(this.getString(R.string.loading_labels));
        labelTitlesRequest.enqueueWithNetworkCheck();
    }

    /**
     * Creates the map lazily and caches each lookup by id. A lookup that finds nothing caches
     * null, so it is searched again on the next call.
     */
    public View findCachedView(int id) {
        if (findViewCache == null) {
            findViewCache = new HashMap<>();
        }
        View view = findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            findViewCache.put(id, view);
        }
        return view;
    }

    /**
     * Drops the cached views so that later calls look them up again.
     */
    public void clearFindViewCache() {
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Launches the screen from any Context with the isInit flag set as an extra.
         */
        public final void start(@NotNull Context context, boolean isInit) {
            Intent intent = new Intent(context, PersonalityLabelActivity.class);
            intent.putExtra("isInit", isInit);
            context.startActivity(intent);
        }


    }

    @NotNull
    public static final LabelTitleAdapter getAdapter(PersonalityLabelActivity activity) {
        return activity.adapter;
    }

    public static final void setAdapter(PersonalityLabelActivity activity, @NotNull LabelTitleAdapter adapter) {
        activity.adapter = adapter;
    }
}
