/*
 * Shows one title's labels in a multiple-choice grid, caps the picks at six, and lets the user add
 * a label by typing its exact name in a bottom dialog. The labels, the already-selected ids and a
 * deduplication list arrive as JSON extras. selectedIds is the working record, and the grid's
 * checked positions are re-derived from it when views bind or the list reorders. A global layout
 * listener sizes a spacer in the dialog to the height the keyboard covers. back returns the
 * possibly reordered labels, the selected ids and the title id as JSON extras with RESULT_OK.
 */
package cn.evmerix.xiaowang.ui.activity.label.filter;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.Label;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.ToastHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 标签选择界面
 */
public class LabelActivity extends BaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {
    /**
     * These keys are shared with the caller. EXTRA_LABELS, EXTRA_INIT_SELECTED_IDS and
     * EXTRA_LABEL_TITLE_ID are used both to receive and to return data.
     */
    public static final String EXTRA_LABEL_TITLE_ID = "labelTitleId";
    public static final String EXTRA_LABEL_TITLE_NAME = "labelTitleName";
    public static final String EXTRA_LABELS = "labels";
    public static final String EXTRA_INIT_SELECTED_IDS = "initSelectedIds";
    //需要去重的标签
    public static final String EXTRA_DEDUPLICATION_LABELS = "deduplication_labels";

    private GridView labelGrid;
    private List<Label> labels;
    private LabelAdapter labelAdapter;
    private EditText customLabelInput;
    private String titleName;
    private View rootLayout;
    private View imeBackground;
    private ImageView searchButton;
    private Dialog inputDialog;
    /**
     * Label ids stored as Integer, parsed from Label's string id. The grid's check state follows
     * this list.
     */
    private List<Integer> selectedIds;
    private int titleId;
    Set<String> uniqueLabels;
    /**
     * Grid views carry labelTag. getView rebuilds any recycled view tagged customTag, and
     * onItemClick ignores views without labelTag.
     */
    private final String labelTag = "label";
    private final String customTag = "custom";

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        titleId = intent.getIntExtra(EXTRA_LABEL_TITLE_ID, -1);
        titleName = intent.getStringExtra(EXTRA_LABEL_TITLE_NAME);
        String json = intent.getStringExtra(EXTRA_DEDUPLICATION_LABELS);
        // The deduplication extra must be present. Gson returns null for a null string, and a null
        // list cannot seed the HashSet.
        ArrayList list = new Gson().fromJson(json, ArrayList.class);
        uniqueLabels = new HashSet(list);
        String labelJson = intent.getStringExtra(EXTRA_LABELS);
        Type labelsType = new TypeToken<List<Label>>() {
        }.getType();
        // The labels extra is required as well, since getCount calls labels.size().
        labels = new Gson().fromJson(labelJson, labelsType);
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.cl_label_root);
        labelGrid = (GridView) findViewById(R.id.gv_label_list);
        searchButton = (ImageView) findViewById(R.id.iv_title_bar_right);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.ic_search_black);
        searchButton.setOnClickListener(this);
        String selectMarkIds = getIntent().getStringExtra(EXTRA_INIT_SELECTED_IDS);
        Type selectTypes = new TypeToken<List<Integer>>() {
        }.getType();
        selectedIds = new Gson().fromJson(selectMarkIds, selectTypes);
        // A missing selected-ids extra becomes an empty list, so later contains and add calls are
        // safe.
        selectedIds = selectedIds == null ? new ArrayList<Integer>() : selectedIds;

        // Multiple choice lets the grid track checked positions. The transparent selector leaves
        // selector_label as the only visual state.
        labelGrid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        labelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        labelGrid.setOnItemClickListener(this);
        labelAdapter = new LabelAdapter();
        labelGrid.setAdapter(labelAdapter);
        setTitleText(titleName);
        // The listener stays registered and runs on every layout pass, including when the keyboard
        // opens or closes.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void showCustomLabelDialog(int dialogResId) {
        // The dialog is built on the first call and reused afterwards. The window is set to bottom
        // gravity and full width after show() on every call.
        if (inputDialog == null) {
            inputDialog = new Dialog(this, R.style.BottomNoFrameDialog);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_label_input, null);
            imeBackground = dialogView.findViewById(R.id.v_ime_background);
            customLabelInput = (EditText) dialogView.findViewById(R.id.et_custom_label_input);
            TextView dialogCommitText = (TextView) dialogView.findViewById(R.id.tv_input_dialog_ok);
            dialogCommitText.setOnClickListener(this);
            inputDialog.setContentView(dialogView);
            inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        inputDialog.show();
        Window dialogWindow = inputDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        } else {
            new NullPointerException("dialogWindow==null").printStackTrace();
        }
        AppUtils.showKeyboardDelayed(this, customLabelInput);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_label;
    }

    @Override
    protected int getTitleResId() {
        return R.string.xiaowang;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_right:
                showCustomLabelDialog(0);
                break;
            case R.id.tv_input_dialog_ok:
                //最多选中6个标签
                if (labelGrid.getCheckedItemCount() >= 6) {
                    showToastResId(R.string.most_6_each);
                    return;
                }
                String labelName = customLabelInput.getText().toString().trim();
                Label label = null;
                // Matches on the trimmed, exact and case-sensitive name. The iterator allows the
                // matched label to be removed while looping.
                for (Iterator<Label> iterator = labels.iterator(); iterator.hasNext();) {
                    Label l = iterator.next();
                    if (TextUtils.equals(l.getName(), labelName)) {
                        //检查该标签是否已被选中
                        if (selectedIds.contains(Integer.parseInt(l.getLabelId()))) {
                            ToastHelper.showToast(this, "该标签已选中");
                            return;
                        } else {
                            selectedIds.add(Integer.parseInt(l.getLabelId()));
                            l.setSelect(true);
                            iterator.remove();
                            label = l;
                            break;
                        }
                    }
                }
                if (label == null) {
                    ToastHelper.showToast(this, "无此标签，请尝试其它标签");
                    return;
                }
                // The picked label is re-inserted at the front so position 0 can be marked
                // checked. The grid keeps checks by position, so they are set again from
                // selectedIds for the shifted positions.
                List<Label> destLabels = new ArrayList<>();
                destLabels.add(label);
                destLabels.addAll(labels);
                labels.clear();
                labels.addAll(destLabels);
                // Example: [A,B,C] with B checked and C typed gives [C,A,B], and the ids hold B
                // and C. Positions 0 and 2 end checked and position 1 is cleared.
                for (int i = 0; i < labels.size(); i++) {
                    labelGrid.setItemChecked(i, selectedIds.contains((int) labelAdapter.getItemId(i)));
                }
                labelAdapter.notifyDataSetChanged();
                labelGrid.setItemChecked(0, true);
                dismissDialog();
                break;
        }
    }

    private void dismissDialog() {
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    @Override
    public void onGlobalLayout() {
        // The root view's height minus the activity layout's height estimates the keyboard's
        // height. The spacer exists only after the dialog has been built.
        int rootInvisibleHeight = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
        if (imeBackground != null) {
            ViewGroup.LayoutParams params = imeBackground.getLayoutParams();
            params.height = rootInvisibleHeight;
            imeBackground.setLayoutParams(params);
        }
    }

    /**
     * Reads the outer labels and selectedIds directly, so any change to them needs
     * notifyDataSetChanged.
     */
    private class LabelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (position < labels.size()) {
                item = labels.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            long id = 0;
            if (position < labels.size()) {
                // The string id is parsed here. A position past the end yields id 0.
                id = Long.valueOf(labels.get(position).getLabelId());
            }
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are built in code rather than inflated. A recycled view is reused unless it
            // carries customTag.
            if (convertView == null || customTag.equals(convertView.getTag())) {
                convertView = createLabelView();
                convertView.setTag(labelTag);
            }
            TextView tv = (TextView) convertView;
            tv.setText(labels.get(position).getName());
            long id = getItemId(position);
            // Binding only sets checks and never clears them. Clearing happens in onItemClick and
            // in the loop in onClick.
            if (selectedIds.contains((int)id)) {
                labelGrid.setItemChecked(position, true);
            }
            return convertView;
        }

        private TextView createLabelView() {
            TextView tv = new TextView(LabelActivity.this);
            tv.setGravity(Gravity.CENTER);
            int paddingV = getResources().getDimensionPixelSize(R.dimen.qb_px_10);
            tv.setPadding(0, paddingV, 0, paddingV);
            tv.setBackgroundResource(R.drawable.selector_label);

            // A long name keeps both ends on a single line.
            tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tv.setSingleLine(true);
            return tv;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (labelTag.equals(view.getTag())) {
            boolean checked = labelGrid.isItemChecked(position);
            String checkedId = labels.get(position).getLabelId();
            // The grid has already toggled this position, so checked is the new state. Example:
            // with 6 checked, tapping a seventh gives a count of 7, so it is unchecked again and
            // the toast is shown.
            if (!checked) {
                selectedIds.remove(Integer.valueOf(checkedId));
            } else if (labelGrid.getCheckedItemCount() > 6) {
                labelGrid.setItemChecked(position, false);
                showToastResId(R.string.most_6_each);
            } else {
                selectedIds.add(Integer.valueOf(checkedId));
            }
        }
    }

    @Override
    public void back(View v) {
        Intent data = new Intent();
        // The labels are returned only when non-empty. Picked custom labels come first and are
        // marked selected.
        if (labels != null && labels.size() > 0) {
            data.putExtra(EXTRA_LABELS, new Gson().toJson(labels));
        }
        data.putExtra(EXTRA_INIT_SELECTED_IDS, new Gson().toJson(selectedIds));
        data.putExtra(EXTRA_LABEL_TITLE_ID, titleId);
        setResult(RESULT_OK, data);
        finish();
    }
}
