/*
 * Shows a grid of labels under one label title for the user to select, followed by one extra
 * "custom" cell that opens a bottom dialog for creating a new label. readIntentExtras parses the
 * initially selected labels from JSON into selectedIds and labelNames, then starts loading the
 * title's labels. initView builds the grid and adapter. Network callbacks append to the shared
 * labels list and refresh the adapter on the UI thread, while grid clicks keep selectedIds in step
 * with the checked cells. back() hands off to the subclass's upLoadLabels instead of closing
 * directly.
 */
package cn.evmerix.xiaowang.ui.activity.label.old;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SaveLabelRequest;
import cn.evmerix.xiaowang.net.request.SelectedLabelsRequest;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Label;
import cn.evmerix.xiaowang.dataBean.SelectedAndNonLabels;
import cn.evmerix.xiaowang.dataBean.responseBean.CustomLabelRespBean;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.ToastHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 设置个人标签
 */
public abstract class BaseLabelActivity extends BaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {
    /**
     * Root content view; onGlobalLayout compares its height with the window root to measure the
     * keyboard.
     */
    protected View rootView;
    /**
     * Spacer inside the input dialog that is sized to the keyboard height; it stays null until the
     * dialog is first built.
     */
    protected View imeBackground;
    protected Dialog inputDialog;
    protected EditText customLabelInput;//自定义标签输入框

    /**
     * Labels shown in the grid; the adapter adds one cell after them, so position labels.size() is
     * always the custom cell.
     */
    protected List<Label> labels;
    /**
     * Names used to reject duplicate custom labels. It is seeded from the initial labels and grows
     * with each saved custom label, but labels loaded from the server are not added to it.
     */
    Set<String> labelNames;
    /**
     * Ids of selected labels, stored as Integers. Removals pass Integer.valueOf so that
     * remove(Object) runs rather than remove(int index).
     */
    protected List<Integer> selectedIds;
    protected List<Label> initialLabels;

    /**
     * Holds -1 when the extra is absent; loadLabels and new custom labels use it as the parent id.
     */
    protected int labelTitleId;
    protected String labelTitleName;

    public static final String EXTRA_LABELS = "labels";
    public static final String EXTRA_LABEL_TITLE_ID = "labelTitleId";
    public static final String EXTRA_LABEL_TITLE_NAME = "labelTitleName";
    public static final String EXTRA_INITIAL_SELECTED_IDS = "initSelectedIds";

    private GridView labelGrid;

    private LabelAdapter adapter;

    /**
     * Tags mark each cell's kind, so onItemClick can dispatch on them and getView reuses a
     * recycled view only when it has the same kind.
     */
    private final String labelTag = "label";
    private final String customTag = "custom";

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        labelTitleId = intent.getIntExtra(EXTRA_LABEL_TITLE_ID, -1);
        labelTitleName = intent.getStringExtra(EXTRA_LABEL_TITLE_NAME);

        String labelsStr = getIntent().getStringExtra(EXTRA_LABELS);
        Type type = new TypeToken<List<Label>>() {
        }.getType();
        // Gson returns null when the extra is missing, hence the empty-list fallback below.
        initialLabels = new Gson().fromJson(labelsStr, type);
        if (initialLabels == null)
            initialLabels = new ArrayList<>();

        selectedIds = new ArrayList<>();
        labelNames = new HashSet<>();

        for (Label initialLabel : initialLabels) {
            labelNames.add(initialLabel.getName());
            // Parses the string id; an id that is not numeric throws NumberFormatException here.
            selectedIds.add(Integer.valueOf(initialLabel.getLabelId()));
        }

        labels = new ArrayList<>();
        // The load may finish before initView creates the adapter; the success path then only
        // fills labels, and the grid picks them up when it is first bound.
        loadLabels(labelTitleId);
    }

    @Override
    protected void initView() {

        rootView = findViewById(R.id.cl_label_root);
        labelGrid = (GridView) findViewById(R.id.gv_label_list);

        //noinspection all
        labelGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        labelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        labelGrid.setOnItemClickListener(this);
        adapter = new LabelAdapter();
        labelGrid.setAdapter(adapter);

        setTitleText(labelTitleName);
        // Fires on every layout pass, which lets imeBackground follow the keyboard as it opens and
        // closes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_input_dialog_ok) {
            // The field is cleared even when the input is then rejected.
            String inputLabel = customLabelInput.getText().toString().trim();
            customLabelInput.setText("");

            if ("".equals(inputLabel)) {
                ToastHelper.showToast(this, R.string.content_can_not_be_null);
                return;
            }

            // The duplicate check is an exact, case-sensitive match against labelNames.
            if (labelNames.contains(inputLabel)) {
                ToastHelper.showToast(this, R.string.label_already_exist);
                return;
            }

            dismissInputDialog();

            Label label = new Label();
            label.setName(inputLabel);
            label.setLabelPid(String.valueOf(labelTitleId));
            addCustomLabel(label);
        }
    }

    /**
     * 输入框弹出时调整 背景布局的大小
     * (获取内容区和屏幕大小的差值即为键盘高度，设置给Ime背景)
     */
    @Override
    public void onGlobalLayout() {
        // For example, a window root of 1920 px and a rootView of 1100 px give 820 px, which the
        // spacer takes so the dialog content sits above the keyboard.
        int screenHeight = rootView.getRootView().getHeight();
        int heightDifference = screenHeight - rootView.getHeight();
        if (imeBackground != null) {
            ViewGroup.LayoutParams layoutParams = imeBackground.getLayoutParams();
            layoutParams.height = heightDifference;
            imeBackground.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();

        if (customTag.equals(tag)) {
            // 选择的是自定义标签
            showCustomLabelDialog(position);
        } else if (labelTag.equals(tag)) {
            // Tapping the custom cell also checks it; the dialog's cancel listener and the
            // save-error path uncheck it again.
            boolean checked = labelGrid.isItemChecked(position);
            String labelId = labels.get(position).getLabelId();

            if (!checked)
                selectedIds.remove(Integer.valueOf(labelId));
                // 选择的是某个标签
            else if (labelGrid.getCheckedItemCount() > 6) {
                labelGrid.setItemChecked(position, false);
                showToastResId(R.string.most_6_each);
            } else {
                selectedIds.add(Integer.valueOf(labelId));
            }
        }
    }

    @Override
    public void back(View view) {
        // The back action runs the subclass's upload instead of finishing.
        upLoadLabels();
    }

    @Override
    protected int getTitleResId() {
        return R.string.xiaowang;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_label;
    }

    /**
     * 查询标签
     *
     * @param labelTitleId 标签id
     */
    private void loadLabels(int labelTitleId) {
        CurrentUser currentUser = CurrentUser.getInstance();
        final String token = currentUser.getToken();

        // The request asks for the labels of this title, authenticated by the current user's
        // token.
        SelectedLabelsRequest request = new SelectedLabelsRequest(this, labelTitleId, token);
        request.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((RequestResult<SelectedAndNonLabels>) result);
            }

            public void handleSuccess(final RequestResult<SelectedAndNonLabels> result) {
                // Status 0 means the labels came; any other status goes to onError with the server
                // message.
                if (result.getStatus() != 0) {
                    onError(result.getCallback().getMsg());
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends to the list rather than replacing it, so labels already added
                        // are kept.
                        labels.addAll(result.getCallback().getData().getLabels());
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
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
        request.enqueueWithNetworkCheck();
    }


    /**
     * 添加自定义标签
     *
     * @param label 标签
     */
    private void addCustomLabel(final Label label) {
        // The loading indicator stays up until either the success or the error runnable dismisses
        // it.
        showLoadingResId(R.string.saving_custom_label);

        SaveLabelRequest saveRequest = new SaveLabelRequest(this, label);
        saveRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((RequestResult<CustomLabelRespBean>) result);
            }

            public void handleSuccess(RequestResult<CustomLabelRespBean> result) {
                if (result.getStatus() == 0) {
                    // The server response carries the saved label, including its server-assigned
                    // id.
                    final Label customLabel = result.getCallback().getData().toLabel();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After the add, the old custom position labels.size()-1 holds the new
                            // label and keeps the check set by the custom tap, so the new label
                            // shows as selected unless that pushes the count past six.
                            labels.add(customLabel);
                            labelNames.add(customLabel.getName());
                            dismissLoading();
                            showToastResId(R.string.save_success);
                            adapter.notifyDataSetChanged();

                            if (labelGrid.getCheckedItemCount() > 6)
                                labelGrid.setItemChecked(labels.size() - 1, false);
                            else
                                selectedIds.add(Integer.valueOf(customLabel.getLabelId()));
                        }
                    });
                } else {
                    onError(result.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No label was added, so the "custom" cell is still at labels.size().
                        labelGrid.setItemChecked(labels.size(), false);
                        dismissLoading();
                        showToast(msg);
                    }
                });
            }
        });
        saveRequest.enqueueWithNetworkCheck();
    }

    /**
     * 显示自定义标签弹窗
     */
    private void showCustomLabelDialog(final int position) {
        // The dialog is built once and reused. The cancel listener unchecks the "custom" cell,
        // which is always at labels.size().
        if (inputDialog == null) {
            inputDialog = new Dialog(this, R.style.BottomNoFrameDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom_label_input, null);
            imeBackground = view.findViewById(R.id.v_ime_background);
            customLabelInput = (EditText) view.findViewById(R.id.et_custom_label_input);
            // The confirm button is routed to this activity's onClick, which validates the input
            // and saves it.
            TextView confirmTv = (TextView) view.findViewById(R.id.tv_input_dialog_ok);
            // 确定
            confirmTv.setOnClickListener(this);
            inputDialog.setContentView(view);
            inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    labelGrid.setItemChecked(labels.size(), false);
                }
            });
        }

        // The dialog is shown before its window attributes are set; it then sits at the bottom at
        // full width.
        inputDialog.show();
        Window dialogWindow = inputDialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        } else {
            new NullPointerException("dialogWindow==null").printStackTrace();
        }

        // Opens the soft keyboard on the input after a delay, once the dialog is showing.
        AppUtils.showKeyboardDelayed(this, customLabelInput);
    }

    /**
     * 取消显示自定义标签弹窗
     */
    private void dismissInputDialog() {
        if (inputDialog != null)
            inputDialog.dismiss();
    }

    // 完成标签选择
    protected abstract void upLoadLabels();

    /**
     * Binds labels plus the trailing custom cell, reading the activity's labels and selectedIds
     * directly.
     */
    private class LabelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One cell more than the number of labels; with no labels the grid holds only the
            // custom cell.
            return labels.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the custom cell.
            if (position < labels.size()) {
                return labels.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if (position < labels.size()) {
                // Parses the string label id; the custom cell gets id 0.
                return Long.valueOf(labels.get(position).getLabelId());
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (position == labels.size()) {
                // Reuses a recycled view only if its tag marks it as the same kind, because the
                // two kinds use different layouts.
                if (convertView == null || labelTag.equals(convertView.getTag())) {
                    view = LayoutInflater.from(BaseLabelActivity.this).inflate(R.layout.view_label_more, parent, false);
                } else {
                    view = convertView;
                }
                TextView tv = (TextView) view.findViewById(R.id.tv_label_more_text);
                view.setTag(customTag);
                tv.setText(R.string.custom);
            } else {
                if (convertView == null || customTag.equals(convertView.getTag())) {
                    view = createLabelView();
                    view.setTag(labelTag);
                } else view = convertView;
                ((TextView) view).setText(labels.get(position).getName());

                long id = getItemId(position);
                // Re-checks selected labels each time a cell is bound; binding never unchecks a
                // cell.
                if (selectedIds.contains((int) id)) {
                    labelGrid.setItemChecked(position, true);
                }
            }
            return view;
        }

        /**
         * Builds a centred single-line cell whose selector background shows its checked state.
         */
        private TextView createLabelView() {
            TextView textView = new TextView(BaseLabelActivity.this);
            textView.setGravity(Gravity.CENTER);
            int padding = getResources().getDimensionPixelSize(R.dimen.qb_px_10);
            textView.setPadding(0, padding, 0, padding);
            textView.setBackgroundResource(R.drawable.selector_label);
            // Long names are shortened in the middle.
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            textView.setSingleLine(true);
            return textView;
        }
    }
}
