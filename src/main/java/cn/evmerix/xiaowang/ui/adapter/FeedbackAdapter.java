/*
 * Binds feedback records to RecyclerView rows. Each row shows the content, the creation time
 * formatted by AppUtils and, only when a reply text exists, the reply inside a string template.
 * The adapter reads the list it was given on every count and bind, so after the caller changes
 * that list it must notify the adapter.
 */
package cn.evmerix.xiaowang.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.responseBean.ReadbackBean;
import cn.evmerix.xiaowang.tools.AppUtils;

import java.util.List;

/**
 * The user's feedbacks, each with its time and the reply when there is one. The list is the
 * caller's own, which it fills in place.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.Holder> {
    private Context context;
    private List<ReadbackBean> feedbacks;

    public FeedbackAdapter(Context context, List<ReadbackBean> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_feedback, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ReadbackBean feedback = feedbacks.get(position);
        holder.content.setText(feedback.getContent());
        holder.time.setText(AppUtils.formatDateTime(feedback.getCreateTime()));
        // A null reply and an empty reply are treated alike. The else branch hides the view
        // because a recycled holder may still show a reply from an earlier row.
        if (feedback.getReply() != null && !feedback.getReply().isEmpty()) {
            holder.reply.setText(context.getString(R.string.feedback_reply, feedback.getReply()));
            holder.reply.setVisibility(View.VISIBLE);
        } else {
            holder.reply.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    /**
     * Finds the three text views once per inflated row, so binding does not search the view
     * hierarchy again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView content;
        TextView time;
        TextView reply;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_feedback_content);
            time = itemView.findViewById(R.id.tv_feedback_time);
            reply = itemView.findViewById(R.id.tv_feedback_reply);
        }
    }
}
