/*
 * Shows a list of Label items as checkbox rows in a RecyclerView and tracks chosen label ids in a
 * HashSet supplied by the caller. Each bound checkbox mirrors its item's select flag. Toggling it
 * adds or removes the item's parsed integer id from that set, with the set capped at six, then
 * reports the new state to an optional listener. The list and set are kept by reference, so the
 * caller sees every change.
 */
package cn.evmerix.xiaowang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.Label;

import com.netease.nim.uikit.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;

public final class GridLabelAdapter extends RecyclerView.Adapter<GridLabelAdapter.LabelViewHolder> {

    private final Context mContext;
    private ArrayList<Label> itemBeanList;
    private HashSet<Integer> selectedLabels;
    private final int titleId;
    private GridLabelAdapter.OnItemClickListener listener;

    @Override
    public void
    onBindViewHolder(final LabelViewHolder holder, int position) {
        final Label bean = itemBeanList.get(position);
        holder.getCheckBox().setText(bean.getName());
        holder.getCheckBox().setChecked(bean.isSelect());
        // A non-recyclable holder stays tied to one bean, so the setChecked call above cannot fire
        // a listener left over from another position.
        holder.setIsRecyclable(false);
        holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // at most six labels may be selected
                    if(selectedLabels.size() >= 6) {
                        bean.setSelect(false);
                        // Unchecking here calls this listener again with false. That nested call
                        // finds the id absent and reports (false, bean). For example, with six ids
                        // already stored, ticking a seventh ends with one false report and no true
                        // report, since the return below skips it.
                        holder.getCheckBox().setChecked(bean.isSelect());
                        ToastHelper.showToast(mContext, "标签最多选择6个");
                        return;
                    }

                    HashSet<Integer> labels = selectedLabels;
                    String labelId = bean.getLabelId();
                    // Integer.parseInt throws on a non-numeric id. The contains check changes the
                    // bean flag only when the id is new.
                    if(!labels.contains(Integer.parseInt(labelId))) {
                        bean.setSelect(true);
                        labels.add(Integer.parseInt(labelId));
                    }
                } else {
                    HashSet<Integer> labels = selectedLabels;
                    String labelId = bean.getLabelId();
                    if(labels.contains(Integer.parseInt(labelId))) {
                        bean.setSelect(false);
                        labels.remove(Integer.parseInt(labelId));
                    }
                }
                // This runs after both adding and removing, even when the set did not change.
                if (listener != null) {
                    listener.onItemClick(isChecked, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemBeanList.size();
    }

    public GridLabelAdapter(Context mContext, int id, ArrayList<Label> itemBeanList, HashSet<Integer> selectedLabels) {
        super();
        this.mContext = mContext;
        this.itemBeanList = itemBeanList;
        this.selectedLabels = selectedLabels;
        this.titleId = id;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params, because RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_label_view, parent, false);
        return new LabelViewHolder(view);
    }

    public final void setOnItemClickListener(GridLabelAdapter.OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(boolean checked, Label bean);
    }

    public final class LabelViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkBox;

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        public LabelViewHolder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.tvLabel);
        }
    }
}
