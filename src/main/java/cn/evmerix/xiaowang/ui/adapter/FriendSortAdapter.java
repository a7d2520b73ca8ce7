/*
 * Binds a list of FriendAndBlack entries to rows that each show a letter header, a nickname and an
 * avatar, grouped by the first character of each entry's letters string. onBindViewHolder shows
 * the header only on the first row of each group: it finds the first index whose leading character
 * matches this row's and compares that index with the row's position. The list reference is held
 * as given and swapped by setData, which redraws every row. A click listener is attached only to
 * rows bound after it is set.
 */
package cn.evmerix.xiaowang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendAndBlack;

import java.util.List;

public class FriendSortAdapter extends RecyclerView.Adapter<FriendSortAdapter.SortViewHolder> {
    /**
     * Held by reference, not copied, so changes made to the caller's list show only after setData
     * or another notify call.
     */
    private List<FriendAndBlack> mData;
    private LayoutInflater mInflater;
    private OnItemClickListener itemClickListener;
    private Context mContext;

    public FriendSortAdapter(Context context, List<FriendAndBlack> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.sort_item, parent, false);
        SortViewHolder viewHolder = new SortViewHolder(view);
        viewHolder.tag = (TextView) view.findViewById(R.id.tag);
        viewHolder.nickname = (TextView) view.findViewById(R.id.tv_friends_item_nickname);
        viewHolder.avatar = (ImageView) view.findViewById(R.id.civ_friends_item_portrait);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final SortViewHolder holder, final int position) {
        // Example with letters "A", "A", "B": position 1 gives section 'A', whose first index is
        // 0, not 1, so the tag is hidden; position 2 gives 'B', whose first index is 2, so the tag
        // shows "B".
        int selection = getPositionForSection(getSectionForPosition(position));
        if (position == selection) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(mData.get(position).getLetters());
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        // Checked at bind time, so a listener set after a row is bound takes effect only when that
        // row is bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        holder.nickname.setText(mData.get(position).getNickname());

        ImageLoader.with(mContext)
                .load(mData.get(position).getAvatar())
                .placeholder(R.mipmap.icon_head2)
                .error(R.mipmap.icon_head2)
                .into(holder.avatar);

        holder.nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public void setData(List<FriendAndBlack> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public Object getItem(int position){
        return mData.get(position);
    }

    public int getSectionForPosition(int position) {
        // Returns the character code of the first letter; an empty letters string makes charAt(0)
        // throw.
        return mData.get(position).getLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        // A linear scan run once per bound row; it returns -1 when no entry starts with the
        // section character.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr;
            // The first character is compared after uppercasing, against the raw code passed in as
            // section.
            sortStr = mData.get(i).getLetters().toUpperCase();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {
        TextView tag;
        TextView nickname;
        ImageView avatar;
        public SortViewHolder(View itemView) {
            super(itemView);
        }
    }
}
