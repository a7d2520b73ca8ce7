package cn.evmerix.xiaowang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.Label;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

/**
 * 标签适配器
 */
public final class GirdLabelAdapter extends RecyclerView.Adapter<GirdLabelAdapter.CommonViewHolder> {

    private final Context mContext;
    private final ArrayList<Label> itemBeanList;
    private GirdLabelAdapter.OnItemClickListener listener;

    private final int titleId;

    /**
     * TYPE_MORE marks the one trailing cell (item_more_label_view). TYPE_LABEL marks every
     * label checkbox cell (item_label_view).
     */
    private final int TYPE_MORE = 1001;
    private final int TYPE_LABEL = 1002;

    public GirdLabelAdapter(@NotNull Context mContext, int titleId, @NotNull ArrayList<Label> itemBeanList) {
        this.mContext = mContext;
        // The list is kept by reference. The count and the Label selection state are read from it
        // directly.
        this.itemBeanList = itemBeanList;
        this.titleId = titleId;
    }

    @NotNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder;
        // TYPE_LABEL gets a label checkbox holder. Any other type gets the trailing custom
        // holder.
        if (viewType == TYPE_LABEL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_label_view, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_label_view, parent, false);
            viewHolder = new CustomViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * 绑定视图
     */
    @Override
    public void onBindViewHolder(@NotNull CommonViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == TYPE_MORE) {
            ((CustomViewHolder) holder).setData(position, listener);
        } else if (itemType == TYPE_LABEL) {
            ((ViewHolder) holder).setData(itemBeanList.get(position), position, listener);
        }
    }

    @Override
    public int getItemCount() {
        // At most five labels are shown, plus one trailing cell. 3 labels give 4 items, 8 labels
        // give 6, and an empty list gives 1.
        return itemBeanList.size() > 5 ? 6 : itemBeanList.size() + 1;
    }

    private boolean isFooterView(int position) {
        boolean isFooter = false;
        // The trailing cell is at index 5 when there are more than five labels. Otherwise it sits
        // right after the last label, so 3 labels put it at index 3.
        if (itemBeanList.size() > 5 ? (position == 5) : (position == itemBeanList.size())) {
            isFooter = true;
        }
        return isFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // The trailing position maps to TYPE_MORE and every label position to TYPE_LABEL. This
        // keeps get(position) in onBindViewHolder within the list.
        return isFooterView(position) ? TYPE_MORE : TYPE_LABEL;
    }

    /**
     * 项目点击监听器
     */
    public interface OnItemClickListener {

        void onItemClick(boolean checked, @NotNull Label bean);

        void onCustomItemClick();
    }

    public final void setOnItemClickListener(@NotNull GirdLabelAdapter.OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    /**
     * 基础视图容器
     */
    public abstract class CommonViewHolder extends RecyclerView.ViewHolder {
        public CommonViewHolder(@NotNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Checkbox视图容器
     */
    public final class ViewHolder extends CommonViewHolder {

        private final CheckBox cbName;

        public ViewHolder(@NotNull View itemView) {
            super(itemView);
            cbName = itemView.findViewById(R.id.tvLabel);
        }

        public final void setData(@NotNull final Label bean, int position, final OnItemClickListener listener) {
            cbName.setText(bean.getName());
            // The holder may come from another title through the shared pool: drop its old
            // listener first, so setting the state does not change that title's selection. The
            // listener given is the binding adapter's, not the one of the adapter that made it.
            cbName.setOnCheckedChangeListener(null);
            cbName.setChecked(bean.isSelect());
            cbName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the checked state into the Label so it survives rebinding. The
                    // listener is told afterwards.
                    bean.setSelect(isChecked);
                    if (listener != null) {
                        listener.onItemClick(isChecked, bean);
                    }
                }
            });
        }
    }

    /**
     * 自定义视图容器
     */
    public final class CustomViewHolder extends CommonViewHolder {

        private final TextView tvCustom;

        public CustomViewHolder(@NotNull View itemView) {
            super(itemView);
            tvCustom = itemView.findViewById(R.id.tvLabel);
        }

        public final void setData(int position, final OnItemClickListener listener) {
            // The click listener is replaced on every bind, with the binding adapter's listener.
            // position is not used.
            tvCustom.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    if (listener != null) {
                        listener.onCustomItemClick();
                    }
                }
            });
        }
    }
}
