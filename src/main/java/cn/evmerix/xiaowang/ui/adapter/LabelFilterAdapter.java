/*
 * Drives a RecyclerView filter form whose first three rows are fixed (gender, age range, area with
 * distance) and whose remaining rows each show one label group from labelTitles. Every edit is
 * written straight into one shared LabelsFilterResult: taps on gender and label cells go through
 * the view holder's click handling, and age and distance go through FilterTextWatcher. Each bind
 * reads that same object back, so recycled rows reflect it. Tapping the area or a "更多" cell starts
 * AddressesActivity (request code 0) or LabelActivity (request code 1). The host must pass the
 * returned Intent and request code to onActivityResult, which updates the state and refreshes the
 * list.
 */
package cn.evmerix.xiaowang.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Label;
import cn.evmerix.xiaowang.dataBean.LabelTitle;
import cn.evmerix.xiaowang.dataBean.requestBean.AgeRange;
import cn.evmerix.xiaowang.dataBean.requestBean.FilterLabelTitle;
import cn.evmerix.xiaowang.dataBean.requestBean.LabelsFilterResult;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.tools.RegionPosition;
import cn.evmerix.xiaowang.ui.activity.AddressesActivity;
import cn.evmerix.xiaowang.ui.activity.label.filter.LabelActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LabelFilterAdapter extends RecyclerView.Adapter<LabelFilterAdapter.LabelViewHolder> {
    /**
     * Kept so that focus on an age or distance field can smooth-scroll that row to the top through
     * the list's layout manager.
     */
    private RecyclerView recyclerView;
    public final int TYPE_LABEL = 0;
    public final int TYPE_AGE = 1;
    private final int POS_GENDER = 0;
    private final int POS_AGE = 1;
    private final int POS_AREA = 2;
    /**
     * Same value as POS_GENDER; onBindViewHolder and getItemViewType test POS_HEADER to find the
     * gender row.
     */
    private final int POS_HEADER = 0;
    /**
     * View type of the area row; the default-layout label rows use 0 and the gender row uses 3.
     */
    private final int TYPE_AREA = 2;
    private final int TYPE_LABEL_MORE = 2;
    private final int TYPE_GENDER = 3;
    /**
     * Put on both gender cells; onClick checks it before the label-id tag check, so gender taps
     * never reach updateLabelSelection.
     */
    private final String GENDER_TAG = "gender";

    private Activity context;
    private List<LabelTitle> labelTitles;
    private String address;     //当前选中属于的市的名字
    /**
     * The single mutable filter state: view holders and onActivityResult change it in place,
     * setFilterResult replaces it, and getFilterResult hands out this same object.
     */
    private LabelsFilterResult filterResult;
    private int cityIndex;      //在城市列表中的下标索引
    private int provinceIndex;

    /**
     * Starts with an empty LabelsFilterResult, so every row binds with nothing selected until
     * setFilterResult is called; labelTitles is kept by reference and onActivityResult reorders
     * labels inside its items.
     */
    public LabelFilterAdapter(Activity context, List<LabelTitle> labelTitles, boolean isUser, RecyclerView recyclerView) {
        this.labelTitles = labelTitles;
        this.context = context;
        this.filterResult = new LabelsFilterResult();
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The gender type (3) and the label type (0) both fall through to the default layout; the
        // holder constructor then decides how many grid cells to create.
        if (viewType == TYPE_AGE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_label_age, parent, false);
        } else if (viewType == TYPE_AREA) {
            view = LayoutInflater.from(context).inflate(R.layout.item_label_area, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_label_default, parent, false);
        }

        return new LabelViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        if (position == POS_HEADER) {
            bindGenderLabels(holder);
        } else if (position == POS_AGE) {
            AgeRange age = filterResult.getAgeRange();
            if (age != null) {
                if (age.getMin() != null) {
                    // setText fires the FilterTextWatcher attached in the holder constructor,
                    // which writes the same value back into filterResult.
                    holder.minAgeEdit.setText(age.getMin());
                } else {
                    holder.minAgeEdit.setText("");
                }

                if (age.getMax() != null) {
                    holder.maxAgeEdit.setText(age.getMax());
                } else {
                    holder.maxAgeEdit.setText("");
                }
            } else {
                // Both watchers see empty text here, and with both sides empty they leave the age
                // range null.
                holder.minAgeEdit.setText("");
                holder.maxAgeEdit.setText("");
            }
        } else if (position == POS_AREA) {
            if (address != null) {
                holder.areaView.setText(address);
            } else {
                holder.areaView.setText("");
            }

            String distance = filterResult.getDistance();
            if (distance != null) {
                holder.distanceEdit.setText(distance);
            } else {
                // The distance watcher fires on this too, so a null distance is stored as an empty
                // string after this bind.
                holder.distanceEdit.setText("");
            }
        }else{
            bindLabelTitle(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds the three fixed rows; for example, 4 label groups give 7 items, and group 0 sits at
        // position 3.
        return labelTitles.size()+3;
    }

    /**
     * Copies the group's labels, id and name onto the holder because onClick and
     * launchLabelActivity read them later; when labels is null the grid cells are left as they
     * were last bound.
     */
    private void bindLabelTitle(@NonNull LabelViewHolder holder, int position) {
        LabelTitle labelTitle = labelTitles.get(position-3);
        int titleId = labelTitle.getId();

        holder.tvTitle.setText(labelTitle.getName());
        holder.labels = labelTitle.getLabels();
        holder.titleId = labelTitle.getId();
        holder.labelTitleName = labelTitle.getName();

        if (holder.labels == null) {
            return;
        }

        bindLabels(holder, holder.labels, titleId);
    }

    public List<LabelTitle> getLabelTitles() {
        return labelTitles;
    }

    /**
     * Checks every saved group whose pid matches and returns true on the first matching id; with
     * saved groups [{pid 5, ids [12, 14]}], (5, 14) gives true and (6, 14) gives false.
     */
    private boolean isLabelSelected(int titleId, int labelId) {
        List<FilterLabelTitle> filterLabelTitles = filterResult.getLabels();

        if (filterLabelTitles == null) {
            return false;
        }

        for (FilterLabelTitle filterLabelTitle : filterLabelTitles) {
            int pid = filterLabelTitle.getPid();
            List<Integer> selectedIds = filterLabelTitle.getSelectedIds();

            if (pid == titleId && selectedIds != null && selectedIds.size() > 0) {
                for (int selectId : selectedIds) {
                    if (selectId == labelId) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Needs a grid with six children, which every non-gender default-layout holder has.
     */
    private void bindLabels(LabelViewHolder holder, List<Label> labels, int parentTitleId) {
        // Cells 0 to loopCount-1 show labels and cell loopCount shows "更多", so all six cells are
        // used at most. With 2 labels, cells 0-1 are labels, cell 2 is "更多" and cells 3-5 are
        // blank. With 8 labels, cells 0-4 are labels and cell 5 is "更多".
        int loopCount = labels.size() > 5 ? 5 : labels.size();    //最多绑定5个Label
        for (int i = 0; i <= loopCount; i++) {
            if (i >= loopCount) {   //绑定显示“更多”的按钮
                bindMoreButton(holder, i);
            } else {    //绑定正常显示的Label
                bindLabelItem(holder, labels, i, parentTitleId);
            }
        }
        // A recycled row may have shown more labels: the cells after "更多" are blanked.
        for (int i = loopCount + 1; i < holder.labelGrid.getChildCount(); i++) {
            TextView labelView = (TextView) holder.labelGrid.getChildAt(i);
            labelView.setText("");
            labelView.setTag(null);
            labelView.setBackground(null);
        }
    }

    //绑定显示“更多”的按钮
    private void bindMoreButton(LabelViewHolder holder, int i) {
        TextView labelView = (TextView) holder.labelGrid.getChildAt(i);
        labelView.setBackgroundResource(R.drawable.shape_label_unchecked);
        labelView.setText("更多");
        // The cell may have been a label cell in a recycled row, so its label id tag is dropped.
        labelView.setTag(null);
        // Maps a cell index to row i/3 and column i%3: cell 2 goes to row 0, column 2, and cell 5
        // goes to row 1, column 2.
        GridLayout.LayoutParams params = createLabelLayoutParams(i / 3, i % 3);
        labelView.setLayoutParams(params);
        // The "更多" cell has a null tag, so onClick sends it to launchLabelActivity.
        labelView.setOnClickListener(holder);
    }

    //绑定正常显示的Label
    private void bindLabelItem(LabelViewHolder holder, List<Label> labels, int i, int pid) {
        TextView labelView = (TextView) holder.labelGrid.getChildAt(i);
        String labelName = labels.get(i).getName();
        if (!TextUtils.isEmpty(labelName)) {
            labelView.setText(labelName);
            // The label id string is parsed into an Integer tag; onClick and updateLabelSelection
            // read it back by unboxing it.
            int labelId = Integer.valueOf(labels.get(i).getLabelId());
            labelView.setTag(labelId);
            labelView.setBackgroundResource(R.drawable.selector_label);
            // Recomputed on every bind because a recycled cell can carry another group's selected
            // state.
            labelView.setSelected(isLabelSelected(pid, labelId));
        } else {
            labelView.setBackground(null);
        }
    }

    //绑定性别标签
    private void bindGenderLabels(LabelViewHolder holder) {
        TextView manView = (TextView) holder.labelGrid.getChildAt(0);
        TextView womanView = (TextView) holder.labelGrid.getChildAt(1);
        manView.setText("男");
        womanView.setText("女");
        manView.setTag(GENDER_TAG);
        womanView.setTag(GENDER_TAG);
        manView.setBackgroundResource(R.drawable.selector_label);
        womanView.setBackgroundResource(R.drawable.selector_label);
        holder.tvTitle.setText(R.string.gender);
        String gender = filterResult.getGender();
        // "30" highlights the 女 cell and "20" the 男 cell, the same values that onGenderClick
        // writes.
        if ("30".equals(gender)) {
            womanView.setSelected(true);
        } else if ("20".equals(gender)) {
            manView.setSelected(true);
        } else {
            // Any other value, null included, clears both cells.
            womanView.setSelected(false);
            manView.setSelected(false);
        }
    }

    /**
     * Each cell is a third of the screen width minus a margin dimension; the row and column specs
     * with weight 1 are set only from API 21, where GridLayout.spec with a weight exists.
     */
    private GridLayout.LayoutParams createLabelLayoutParams(int row, int column) {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.qb_px_20);
        int width = AppUtils.getScreenWidthRatio(context, 0.33f);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = width - margin;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GridLayout.Spec rowSpec = GridLayout.spec(row, 1, 1f);
            GridLayout.Spec columnSpec = GridLayout.spec(column, 1, 1f);
            params.rowSpec = rowSpec;
            params.columnSpec = columnSpec;
        }
        return params;
    }

    /**
     * Expects a non-null Intent, since every branch reads extras from it; code 0 is the area
     * result and code 1 is the label result, and the log at the end runs for any code.
     */
    public void onActivityResult(Intent data, int requestCode) {
        switch (requestCode) {
            case 0: {   //获取到返回来的区域筛选
                int cityIndex = data.getIntExtra("cityIndex", 0);
                int provinceIndex = data.getIntExtra("provinceIndex", 0);
                // Missing ids default to -1 and are then stored as the string "-1".
                int cityId = data.getIntExtra("cityId", -1);
                int provinceId = data.getIntExtra("provinceId", -1);
                String addressName = data.getStringExtra("addressName");

                // Stored so that the area row shows the name on rebind and the next
                // AddressesActivity launch starts on the same city and province.
                address = addressName;
                filterResult.setCityId(String.valueOf(cityId));
                filterResult.setProvinceId(String.valueOf(provinceId));
                this.cityIndex = cityIndex;
                this.provinceIndex = provinceIndex;

                notifyDataSetChanged();
                break;
            }
            case 1: {   //获取到返回来的标签筛选
                String labelsJson = data.getStringExtra("labels");
                // Gson returns null for a null JSON string, and a null list skips the reordering
                // below.
                List<Label> labels = new Gson().fromJson(labelsJson, new TypeToken<List<Label>>() {
                }.getType());

                int labelTitleId = data.getIntExtra("labelTitleId", -1);    //label对应的父LabelTitle的ID
                String initSelectedJson = data.getStringExtra("initSelectedIds");   //已选中的标签的ID数组json格式的字符串
                List<Integer> initSelectedIds = new Gson().fromJson(initSelectedJson, new TypeToken<List<Integer>>() {
                }.getType());

                List<Label> selectLabels = new ArrayList<>();   //已选中的标签

                // Moves the selected labels to the front, kept in their original order, so they
                // land in the five visible cells. For example, labels A1..G7 with selected ids [7,
                // 2] become [B2, G7, A1, C3, D4, E5, F6].
                if (labels != null && labels.size() > 0 && initSelectedIds != null && initSelectedIds.size() > 0) {
                    for (Iterator<Label> iterator = labels.iterator(); iterator.hasNext(); ) {
                        Label label = iterator.next();
                        String labelIdStr = label.getLabelId();

                        for (int id : initSelectedIds) {
                            if (id == Integer.parseInt(labelIdStr)) {
                                selectLabels.add(label);
                                iterator.remove();
                            }
                        }
                    }
                    labels.addAll(0, selectLabels);
                    // Writes the reordered list back into the matching group in labelTitles;
                    // notifyDataSetChanged below then rebinds it.
                    for (LabelTitle labelTitle : labelTitles) {
                        if (labelTitle.getId() == labelTitleId) {
                            labelTitle.setLabels(labels);
                            break;
                        }
                    }
                }

                //保存筛选
                List<FilterLabelTitle> titles = filterResult.getLabels();
                // A group's saved ids are replaced as a whole by the returned list, which may be
                // null or empty; a group with no entry yet gets a new one appended.
                if (titles == null) {
                    titles = new ArrayList<>();
                }

                boolean isFind = false;    //是否找到该标签的保存对象
                for (FilterLabelTitle title : titles) {
                    if (title.getPid() == labelTitleId) {
                        title.setSelectedIds(initSelectedIds);
                        isFind = true;
                        break;
                    }
                }

                if (!isFind) {
                    FilterLabelTitle title = new FilterLabelTitle();
                    title.setPid(labelTitleId);
                    title.setSelectedIds(initSelectedIds);
                    titles.add(title);
                }

                // Needed when the list was newly created above, since filterResult held null until
                // now.
                filterResult.setLabels(titles);
                notifyDataSetChanged();
                break;
            }
        }
        Log.i("xiaowang_debug", "结果：filterResult" + "=" + new Gson().toJson(filterResult));
    }

    /**
     * Expects a non-null result; the region name and indices are looked up only when both ids are
     * present, and otherwise reset. No refresh happens here, so callers must notify the adapter
     * themselves, as clear does.
     */
    public void setFilterResult(LabelsFilterResult result) {
        String cityId = result.getCityId();
        String provinceId = result.getProvinceId();

        if (cityId != null && provinceId != null) {
            // The name and the list indices come from RegionPosition.find over the current user's
            // city list.
            RegionPosition regionPosition = RegionPosition.find(CurrentUser.getInstance().getCityListObj(context), cityId, provinceId);
            address = regionPosition.getRegionName();
            cityIndex = regionPosition.getCityIndex();
            provinceIndex = regionPosition.getProvinceIndex();
        } else {
            address = null;
            cityIndex = 0;
            provinceIndex = 0;
        }

        this.filterResult = result;
    }

    /**
     * Resets the state and refreshes the list; the label order that onActivityResult changed
     * inside labelTitles is kept.
     */
    public void clear() {
        setFilterResult(new LabelsFilterResult());
        notifyDataSetChanged();
    }

    /**
     * Returns the live object, so later taps and edits keep changing what the caller holds.
     */
    public LabelsFilterResult getFilterResult() {
        return filterResult;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == POS_AGE) {
            return TYPE_AGE;
        } else if (position == POS_AREA) {
            return TYPE_AREA;
        } else if(position == POS_HEADER){
            return TYPE_GENDER;
        }
        return TYPE_LABEL;
    }

    /**
     * One holder instance serves as the click and focus listener for all of its cells and fields.
     */
    class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        TextView tvTitle;
        GridLayout labelGrid;

        EditText minAgeEdit;
        EditText maxAgeEdit;

        TextView areaView;
        EditText distanceEdit;

        int viewType;

        List<Label> labels;
        String labelTitleName;
        int titleId;

        /**
         * SNAP_TO_START aligns the target row's top with the list's top; the scroller is
         * retargeted on each focus event before it starts.
         */
        private RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };

        LabelViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;

            tvTitle = itemView.findViewById(R.id.tv_label_title);
            if (viewType == TYPE_AGE) {
                minAgeEdit = itemView.findViewById(R.id.et_label_min_age);
                maxAgeEdit = itemView.findViewById(R.id.et_label_max_age);
                // Watch types 0, 1 and 2 select which field of filterResult each watcher writes.
                minAgeEdit.addTextChangedListener(new FilterTextWatcher(0));
                maxAgeEdit.addTextChangedListener(new FilterTextWatcher(1));
                minAgeEdit.setOnFocusChangeListener(this);
                maxAgeEdit.setOnFocusChangeListener(this);
            } else if (viewType == TYPE_AREA) {
                areaView = itemView.findViewById(R.id.tv_label_area);
                distanceEdit = itemView.findViewById(R.id.et_label_area_distance);
                areaView.setOnClickListener(this);
                distanceEdit.addTextChangedListener(new FilterTextWatcher(2));
                distanceEdit.setOnFocusChangeListener(this);
            } else {
                labelGrid = itemView.findViewById(R.id.gv_label_default_list);
                // Grid cells are created once per holder, three for gender and six otherwise; the
                // bind methods only reuse them by index.
                labelGrid.addView(createLabelView(0, 0));
                labelGrid.addView(createLabelView(0, 1));
                labelGrid.addView(createLabelView(0, 2));
                // the gender row (view type 3) only needs three cells
                if (viewType != TYPE_GENDER) {
                    labelGrid.addView(createLabelView(1, 0));
                    labelGrid.addView(createLabelView(1, 1));
                    labelGrid.addView(createLabelView(1, 2));
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The distance target is set on any focus change, the age target only on gain, and a
            // scroll starts only when focus is gained.
            switch (v.getId()) {
                case R.id.et_label_area_distance: {
                    smoothScroller.setTargetPosition(POS_AREA);
                    break;
                }
                case R.id.et_label_min_age:
                case R.id.et_label_max_age: {
                    if (hasFocus) {
                        smoothScroller.setTargetPosition(POS_AGE);
                    }
                    break;
                }
            }

            if (hasFocus){
                RecyclerView.LayoutManager layoutManager = LabelFilterAdapter.this.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Computed before routing but used only on the label path.
            boolean isSelected = !v.isSelected();
            Object tag = v.getTag();

            // Opens the region picker on the current indices; the choice comes back through
            // onActivityResult with code 0.
            if (v.getId() == R.id.tv_label_area) {
                Intent intent = new Intent(context, AddressesActivity.class);
                intent.putExtra("cityIndex", cityIndex);
                intent.putExtra("provinceIndex", provinceIndex);
                context.startActivityForResult(intent, 0);
                return;
            }

            if (GENDER_TAG.equals(tag)) {
                onGenderClick(v);
                return;
            }

            // A non-null tag is the Integer label id set by bindLabelItem; a null tag goes to the
            // full label picker.
            if (tag != null) {
                updateLabelSelection(isSelected, v);
            } else {
                launchLabelActivity();
            }
        }

        /**
         * Sends the group's labels as JSON, their names, the group's saved ids, and the group's id
         * and name; the result returns with code 1.
         */
        private void launchLabelActivity() {
            Intent intent = new Intent(context, LabelActivity.class);

            List<String> deduplicationLabels = new ArrayList<>();
            String labelsJson = new Gson().toJson(labels);
            for(Label label : labels){
                deduplicationLabels.add(label.getName());
            }
            String deduplicationLabelsJson = new Gson().toJson(deduplicationLabels);
            intent.putExtra("labels", labelsJson);
            intent.putExtra("deduplication_labels",deduplicationLabelsJson);

            List<FilterLabelTitle> filterLabelTitles = filterResult.getLabels();
            if (filterLabelTitles != null) {
                // initSelectedIds is added only when a saved entry exists for this group;
                // otherwise the extra is absent.
                List<Integer> selectedIds = null;
                for (FilterLabelTitle filterLabelTitle : filterLabelTitles) {
                    if (titleId == filterLabelTitle.getPid()) {
                        selectedIds = filterLabelTitle.getSelectedIds();
                        break;
                    }
                }

                if (selectedIds != null) {
                    String selectedJson = new Gson().toJson(selectedIds);
                    intent.putExtra("initSelectedIds", selectedJson);
                }
            }
            intent.putExtra("labelTitleId", Integer.valueOf(titleId));
            intent.putExtra("labelTitleName", labelTitleName);
            context.startActivityForResult(intent, 1);
        }

        private TextView createLabelView(int row, int column) {
            TextView labelView = new TextView(context);
            GridLayout.LayoutParams params = createLabelLayoutParams(row, column);
            labelView.setLayoutParams(params);
            int space = context.getResources().getDimensionPixelSize(R.dimen.qb_px_10);
            labelView.setPadding(0, space, 0, space);
            labelView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // valueOf("MIDDLE") yields TruncateAt.MIDDLE, so long names are cut in the middle on a
            // single line.
            labelView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
            labelView.setSingleLine(true);
            labelView.setOnClickListener(this);
            return labelView;
        }

        /**
         * Toggles one label inside the group's saved entry. Selecting 14 in group 5 turns [12]
         * into [12, 14]; deselecting 12 from [12] empties the list, so the entry is dropped and
         * the group no longer counts as filtered.
         */
        private void updateLabelSelection(boolean isSelected, View labelView) {
            labelView.setSelected(isSelected);

            List<FilterLabelTitle> filterLabelTitles = filterResult.getLabels();
            if (filterLabelTitles == null) {
                filterLabelTitles = new ArrayList<>();
                filterResult.setLabels(filterLabelTitles);
            }

            boolean isFind = false;
            for (FilterLabelTitle title : filterLabelTitles) {
                int pid = title.getPid();
                List<Integer> selectedIds = title.getSelectedIds();

                if (pid == titleId) {
                    // Unboxes the Integer tag set in bindLabelItem.
                    int selectId = (int) labelView.getTag();
                    if (isSelected) {
                        selectedIds.add(selectId);
                        Log.i("xiaowang_debug", "添加标签id="+selectId+",父id="+titleId);
                        isFind = true;
                    } else {
                        // The Integer cast calls List.remove(Object), which removes the value 14
                        // rather than the element at index 14.
                        selectedIds.remove((Integer) selectId);
                        if (selectedIds.size() == 0) {
                            // Removing during the for-each is safe only because the break right
                            // after ends the loop.
                            filterLabelTitles.remove(title);
                        }

                        Log.i("xiaowang_debug", "移除标签id="+selectId+",父id="+titleId);
                    }
                    break;
                }
            }

            // A new entry is made only when selecting and no entry for the group existed; a
            // deselect never reaches here.
            if (isSelected && !isFind) {
                FilterLabelTitle title = new FilterLabelTitle();
                title.setPid(titleId);
                int selectId = (int) labelView.getTag();

                List<Integer> selectedIds = new ArrayList<>();
                selectedIds.add(selectId);

                title.setSelectedIds(selectedIds);
                filterLabelTitles.add(title);
                Log.i("xiaowang_debug", "添加标签id="+selectId+",父id="+titleId);
            }

            Log.i("xiaowang_debug", "结果：" + new Gson().toJson(filterResult));
        }

        /**
         * A second tap clears the gender; selecting one cell unselects the other and stores "20"
         * for 男 or "30" for 女.
         */
        private void onGenderClick(View v) {
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);

            if (!isSelected) {
                filterResult.setGender(null);
                return;
            } else {
                String gender = ((TextView) v).getText().toString();
                if ("男".equals(gender)) {
                    labelGrid.getChildAt(1).setSelected(false);
                    filterResult.setGender(String.valueOf(20));
                } else if ("女".equals(gender)) {
                    labelGrid.getChildAt(0).setSelected(false);
                    filterResult.setGender(String.valueOf(30));
                }
            }

            Log.i("xiaowang_debug", "结果：" + new Gson().toJson(filterResult));
        }

        /**
         * Writes each edit of an age or distance field into filterResult as raw text, without
         * parsing.
         */
        class FilterTextWatcher implements TextWatcher {
            private String lastText;
            private int watchType;

            //0表示年龄最小的；1表示年龄最大的；2表示距离范围
            FilterTextWatcher(int watchType) {
                this.watchType = watchType;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (watchType) {
                    case 0: {
                        // Reuses the stored AgeRange or makes one; clearing the min while the max
                        // is also empty drops the whole range. For example, min "18" with a null
                        // max becomes a null range once the min is deleted.
                        AgeRange age = filterResult.getAgeRange();
                        if (age == null) {
                            age = new AgeRange();
                        }
                        if (!"".equals(s.toString())) {
                            age.setMin(s.toString());
                        } else {
                            age.setMin(null);
                            if (age.getMax() == null) {
                                age = null;
                            }
                        }
                        Log.i("xiaowang_debug", "最小年龄：" + s.toString());
                        filterResult.setAgeRange(age);
                        break;
                    }
                    case 1: {
                        AgeRange age = filterResult.getAgeRange();
                        if (age == null) {
                            age = new AgeRange();
                        }
                        if (!"".equals(s.toString())) {
                            age.setMax(s.toString());
                        } else {
                            age.setMax(null);
                            if (age.getMin() == null) {
                                age = null;
                            }
                        }
                        Log.i("xiaowang_debug", "最大年龄：" + s.toString());
                        filterResult.setAgeRange(age);
                        break;
                    }
                    case 2: {
                        Log.i("xiaowang_debug", "距离：" + s.toString());
                        // Stored as typed, so an emptied field leaves "" rather than null.
                        filterResult.setDistance(s.toString());
                        break;
                    }
                }
            }
        }
    }
}
