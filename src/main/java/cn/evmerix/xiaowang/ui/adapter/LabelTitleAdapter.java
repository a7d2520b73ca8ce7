/*
 * Shows label titles as custom row views. Each row gets its title, a flag saying whether it has
 * labels and, when it does, a nested flex list backed by a new FlexBoxAdapter over that title's
 * labels. Every nested list draws holders from the one RecycledViewPool the caller passes in, so
 * label cells can be reused across rows.
 */
package cn.evmerix.xiaowang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.xiaowang.dataBean.LabelTitle;
import cn.evmerix.xiaowang.ui.view.ItemLabelTitleView;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

/**
 * Lists label titles, each as an ItemLabelTitleView with the labels chosen under it; a tap on a
 * title is handed to the listener.
 */
public class LabelTitleAdapter extends RecyclerView.Adapter<LabelTitleAdapter.ViewHolder> {
    private final Context context;
    private final RecyclerView.RecycledViewPool viewPool;
    private ArrayList<LabelTitle> data = new ArrayList<>();
    private OnLabelTitleClickListener listener;

    public LabelTitleAdapter(Context context, RecyclerView.RecycledViewPool viewPool) {
        this.context = context;
        this.viewPool = viewPool;
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes to it need another
     * notify call.
     */
    public void setData(ArrayList<LabelTitle> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnLabelTitleClickListener(OnLabelTitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemLabelTitleView view = new ItemLabelTitleView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final LabelTitle labelTitle = data.get(position);
        ItemLabelTitleView view = (ItemLabelTitleView) holder.itemView;
        view.setTitle(labelTitle.getName());
        // A null or empty label list counts as no data, and the nested list is then left
        // untouched. Every bind that has labels creates a fresh FlexBoxAdapter.
        boolean hasData = labelTitle.getLabels() != null && labelTitle.getLabels().size() > 0;
        view.setHasData(hasData);
        if (hasData) {
            view.initRecyclerView(viewPool, new FlexBoxAdapter(context, labelTitle.getLabels()));
        }
        // The listener field is read at click time, so a listener set after binding still gets
        // taps. The position passed is the one captured when the row was bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLabelTitleClick(position, labelTitle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnLabelTitleClickListener {
        void onLabelTitleClick(int position, @Nullable LabelTitle labelTitle);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
