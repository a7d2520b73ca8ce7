/*
 * Renders labels as text cells that are built in code rather than inflated. Each cell is a
 * wrap-content TextView with margins and padding taken from one dimension, centred text and a
 * selector background. Binding only sets the text to the label's name, and the fixed view type
 * from getItemViewType lets these cells live in a pool shared with other lists.
 */
package cn.evmerix.xiaowang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.Label;

import java.util.List;

/**
 * Shows one title's labels as selected cells in an ItemLabelTitleView's flex list.
 */
public class FlexBoxAdapter extends RecyclerView.Adapter<FlexBoxAdapter.ViewHolder> {
    // The pool is shared with the title list, so label cells need their own view type.
    private static final int TYPE_LABEL = 1;
    private final Context context;
    private final List<Label> labels;

    public FlexBoxAdapter(Context context, List<Label> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_LABEL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.qb_px_10);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, padding);
        textView.setLayoutParams(params);
        // Horizontal padding is twice the vertical. For a dimension of d pixels the cell gets 2d
        // on the left and right, d on the top and bottom, and a margin of d on every side.
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.selector_label);
        // The selected state is set once, when the cell is created, and binding never changes it,
        // so recycled cells keep it too.
        textView.setSelected(true);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(labels.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
