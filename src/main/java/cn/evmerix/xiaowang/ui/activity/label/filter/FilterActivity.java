/*
 * Lets the user turn label filtering on or off and pick labels grouped by title, restoring and
 * saving the choice through CurrentUser. On start it fetches the title list, then fetches each
 * title's labels one request at a time. After the last title it builds a LabelFilterAdapter, moves
 * saved selections to the front of each title's list and attaches the adapter. Leaving through
 * back checks the age range, serialises the adapter's result to JSON and stores it together with
 * the switch state. Results from pickers with request codes 0 and 1 are passed on to the adapter.
 */
package cn.evmerix.xiaowang.ui.activity.label.filter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Label;
import cn.evmerix.xiaowang.dataBean.LabelTitle;
import cn.evmerix.xiaowang.dataBean.SelectedAndNonLabels;
import cn.evmerix.xiaowang.dataBean.requestBean.AgeRange;
import cn.evmerix.xiaowang.dataBean.requestBean.FilterLabelTitle;
import cn.evmerix.xiaowang.dataBean.requestBean.LabelsFilterResult;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.LabelListRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SelectedLabelsRequest;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;
import cn.evmerix.xiaowang.ui.adapter.LabelFilterAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤选择界面
 */
public class FilterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Mirrors the switch. It controls list visibility, decides whether the age check applies in
     * back, and is saved as the open-filter flag.
     */
    private boolean isChecked;
    /**
     * Stays null until loading finishes or if a request fails. For that reason the clear button
     * and back both check it before use.
     */
    private LabelFilterAdapter labelAdapter;
    private RecyclerView labelRecyclerView;


    @Override
    protected void initView() {
        labelRecyclerView = (RecyclerView) findViewById(R.id.rv_filter_label);
        CheckBox filterSwitch = (CheckBox) findViewById(R.id.cb_filter_switch);
        // The title bar's right button is reused as the "清空" (clear) button.
        TextView emptyText = (TextView) findViewById(R.id.headRightButton);

        // The switch is set before its listener is attached, so restoring the saved state does not
        // trigger onCheckedChanged.
        boolean open = CurrentUser.getInstance().isOpenFilter();
        filterSwitch.setChecked(open);
        isChecked = open;
        labelRecyclerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        filterSwitch.setOnCheckedChangeListener(this);

        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("清空");
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (labelAdapter != null) {
                    labelAdapter.clear();
                }
            }
        });
        loadLabelTitles();
    }

    /**
     * 获取标签标题列表
     */
    private void loadLabelTitles() {
        // Captured once so every chained label request reuses the same token.
        final String token = CurrentUser.getInstance().getToken();
        LabelListRequest request = new LabelListRequest(this, token);
        request.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                // Unchecked cast. It relies on LabelListRequest delivering a list of LabelTitle.
                RequestResult<List<LabelTitle>> titlesResult = (RequestResult<List<LabelTitle>>) result;
                handleTitles(titlesResult);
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

            public void handleTitles(RequestResult<List<LabelTitle>> titlesResult) {
                // A non-zero status goes to onError, which dismisses the loading indicator and
                // toasts the server's message. An empty list skips the label requests entirely.
                if (titlesResult.getStatus() == 0) {
                    final List<LabelTitle> titles = titlesResult.getCallback().getData();
                    if (titles.isEmpty()) {
                        // No titles: only the fixed rows are shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                applySavedFilter(titles);
                                setupRecyclerView();
                                dismissLoading();
                            }
                        });
                        return;
                    }
                    loadLabels(titles, token, 0);
                } else {
                    onError(titlesResult.getCallback().getMsg());
                }
            }
        });
        // Loading is shown before enqueueing. Every path, success or error, ends with
        // dismissLoading.
        showLoading(getString(R.string.loading_labels));
        request.enqueueWithNetworkCheck();
    }

    /**
     * 根据titles集合中各标签标题依次获取对应下属标签列表
     */
    private void loadLabels(final List<LabelTitle> titles, final String token, final int index) {
        // Loads the labels of titles[index], then chains the next request from the UI thread. Only
        // after the last title does it build the adapter and show the list. index must be a valid
        // position; an empty title list never gets here. An error at any step stops the chain, and
        // the adapter is never created.
        LabelTitle labelTitle = titles.get(index);
        SelectedLabelsRequest request = new SelectedLabelsRequest(this, labelTitle.getId(), token);
        request.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                RequestResult<SelectedAndNonLabels> response = (RequestResult<SelectedAndNonLabels>) result;
                handleLabels(response);
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToast(msg);
                        Log.i("xiaowang_debug", "msg = " + msg);
                    }
                });
            }

            public void handleLabels(final RequestResult<SelectedAndNonLabels> response) {
                // A failed step ends the chain here, and no later titles are requested.
                if (response.getStatus() != 0) {
                    onError(response.getCallback().getMsg());
                    return;
                }
                List<Label> labels = response.getCallback().getData().getLabels();
                List<Label> targetLabels = titles.get(index).getLabels();
                // A title may arrive without a label list. A new list is created and stored back
                // on the title, so applySavedFilter and the adapter see the added labels.
                if (targetLabels == null) {
                    targetLabels = new ArrayList<>();
                    titles.get(index).setLabels(targetLabels);
                }
                targetLabels.addAll(labels);
                final int nextIndex = index + 1;
                // Example with 3 titles: indices 0, 1 and 2 are requested in turn. After index 2,
                // nextIndex is 3, which is not less than 3, so the finishing branch runs.
                if (nextIndex < titles.size()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadLabels(titles, token, nextIndex);
                        }
                    });
                } else {
                    // Runs before the UI-thread post, so the adapter already exists when
                    // setupRecyclerView attaches it.
                    applySavedFilter(titles);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupRecyclerView();
                            dismissLoading();
                            Log.i("xiaowang_debug", "status = " + response.getStatus());
                        }
                    });
                }
            }
        });
        request.enqueueWithNetworkCheck();
    }

    /**
     * 显示已选中的标签
     */
    private void applySavedFilter(List<LabelTitle> titles) {
        // A fresh adapter is built over the loaded titles on every call. This happens whether or
        // not a saved filter exists.
        labelAdapter = new LabelFilterAdapter(this, titles, true, labelRecyclerView);
        String filterResultStr = CurrentUser.getInstance().getFilterResult();
        // The saved filter is a JSON string, and null means nothing was saved. strToLabels
        // restores the form that labelsToStr produced in back.
        if (filterResultStr != null) {
            Gson gson = new Gson();
            LabelsFilterResult labelsFilterResult = gson.fromJson(filterResultStr, LabelsFilterResult.class);
            labelsFilterResult.strToLabels();
            List<FilterLabelTitle> filterLabelTitles = labelsFilterResult.getLabels();
            if (filterLabelTitles != null && filterLabelTitles.size() > 0) {
                // For each saved group, the title whose id equals pid is found. Each selected
                // label is then moved to index 0. Example: [A(1),B(2),C(3)] with selected ids
                // [3,2] gives [C,A,B] and then [B,C,A], so the last id ends first. The break right
                // after the move stops iteration over the list just changed.
                for (FilterLabelTitle filterLabelTitle : filterLabelTitles) {
                    int id = filterLabelTitle.getPid();
                    LabelTitle targetTitle = null;
                    for (LabelTitle title : titles) {
                        if (id == title.getId()) {
                            targetTitle = title;
                            break;
                        }
                    }
                    if (targetTitle != null) {
                        for (int targetId : filterLabelTitle.getSelectedIds()) {
                            List<Label> labels = targetTitle.getLabels();
                            for (Label label : labels) {
                                if (targetId == Integer.parseInt(label.getLabelId())) {
                                    labels.remove(label);
                                    labels.add(0, label);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Only set when a saved filter exists. Otherwise the adapter keeps its own initial
            // result.
            labelAdapter.setFilterResult(labelsFilterResult);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        labelRecyclerView.setLayoutManager(layoutManager);
        labelRecyclerView.setAdapter(labelAdapter);
    }

    @Override
    public void back(View view) {
        // If loading never finished, only the switch state is saved below.
        if (labelAdapter != null) {
            LabelsFilterResult labelsFilterResult = labelAdapter.getFilterResult();
            if (labelsFilterResult != null) {
                // An inverted age range blocks leaving only while filtering is on, and the return
                // keeps the user on this screen. With the switch off, the range is saved as it is.
                if (isAgeRangeInvalid(labelsFilterResult.getAgeRange()) && isChecked) {
                    showToastResId(R.string.min_can_t_larger_max);
                    return;
                }
                // Converts to the string form before serialising, which is the form
                // applySavedFilter reads back.
                labelsFilterResult.labelsToStr();
                Gson gson = new Gson();
                String result = gson.toJson(labelsFilterResult);
                CurrentUser.getInstance().setFilterResult(result, this);
            }
        }
        // Saved on every exit that reaches here, even when no adapter exists.
        CurrentUser.getInstance().setOpenFilter(isChecked, this);
        finish();
    }

    /**
     * 判断当前年龄范围是否无效（最大值小于最小值）
     */
    private boolean isAgeRangeInvalid(AgeRange ageRange) {
        // A null range or an empty bound counts as valid. Example: max "18" and min "25" give 18 <
        // 25, which is invalid. A non-numeric bound makes parseInt throw NumberFormatException.
        if (ageRange == null) {
            return false;
        } else {
            String maxAge = ageRange.getMax();
            String minAge = ageRange.getMin();
            if (TextUtils.isEmpty(maxAge) || TextUtils.isEmpty(minAge)) {
                return false;
            } else {
                return Integer.parseInt(maxAge) < Integer.parseInt(minAge);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        isChecked = checked;
        labelRecyclerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            // The list scrolls back to the top each time it is shown again.
            labelRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 请求码 0、1 的结果交给筛选适配器处理
        if (requestCode == 0 ||
                requestCode == 1) {
            // Only confirmed results with data are forwarded; a cancelled pick leaves the adapter
            // unchanged. LabelActivity.back returns labels, selected ids and the title id with
            // RESULT_OK.
            if (resultCode == RESULT_OK && data != null) {
                labelAdapter.onActivityResult(data, requestCode);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected int getTitleResId() {
        return R.string.filter;
    }
}
