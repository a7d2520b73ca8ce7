/*
 * Shows the user's matches as a paged list with pull-to-refresh and loads the next page when the
 * list reaches its bottom. A match is removed after a confirmation dialog and a server request.
 * matchPeoples is the adapter's only data and is shared with the request callbacks; a null entry
 * at its end is the loading footer that loadMore adds and the load-more answer takes away.
 * isLoading covers each page request from its start until its answer is applied on the UI thread,
 * and while it is set neither the scroll listener nor a pull starts anything.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.libphoto.glide.GlideRequest;
import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.MatchListRequest;
import cn.evmerix.xiaowang.net.request.RelieveMatchRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.MatchPageRespBean;
import cn.evmerix.xiaowang.dataBean.responseBean.MatchPeople;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.ui.dialog.RemoveMatchDialog;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MatchedActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent as a string in PageReqBean; each request asks for up to 20 rows.
     */
    private static final String PAGE_SIZE = "20";

    private RecyclerView listView;
    private SwipeRefreshLayout refreshLayout;
    private MatchedAdapter adapter;
    private List<MatchPeople> matchPeoples;

    /**
     * Read by the scroll listener and onRefresh. requestPage sets it too, so the first refresh
     * from initView is covered.
     */
    private boolean isLoading = false;
    /**
     * The page of the rows shown. A load-more advances it when it asks, a success sets it to the
     * server's currPage, and a failed load-more steps it back; a failed refresh leaves it as is.
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matched;
    }

    @Override
    protected int getTitleResId() {
        return R.string.matched_people;
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // The list is created once here and afterwards only cleared or changed in place, so the
        // adapter keeps reading the same object.
        matchPeoples = new ArrayList<>();
    }

    @Override
    protected void initView() {
        super.initView();
        listView = findViewById(R.id.rv_matched_list);
        refreshLayout = findViewById(R.id.srl_matched_list);

        setupRefresh();
        setupRecyclerView();
        // The first load runs before the scroll listener is attached and sets isLoading, so no
        // load-more can start until it has been answered.
        refreshData();
        setupScrollListener();
    }

    /**
     * 监听是不是滚动到底部
     */
    private void setupScrollListener() {
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断当前是否可以向下滚动，false：已经滚动到底部。true：还可以继续滚动
                if (isLoading) return;
                // A list too short to scroll also fails this check, so any scroll-state change on
                // it starts a load-more once nothing is loading.
                if (!recyclerView.canScrollVertically(1)) {
                    Log.i("xiaowang_debug", "滚到底了");
                    loadMore();
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // The spinner is turned on here because this call comes from initView, not a pull;
        // onRefresh skips this method since a pull already shows the spinner.
        refreshLayout.setRefreshing(true);
        requestPage(false, 1);
    }

    /**
     * 请求页码
     *
     * @param isLoadMore true:加载更多
     * @param pageNo     要请求的页码
     */
    private void requestPage(final boolean isLoadMore, final int pageNo) {
        // A refresh leaves the counter to its answer, so a failed one keeps the rows' page.
        if (isLoadMore) currentPage = pageNo;
        // Example: with rows of page 2 shown, loadMore passes 3 and the counter is already 3 here;
        // a refresh always passes 1.
        isLoading = true;
        PageReqBean pageReqBean = new PageReqBean();
        pageReqBean.setPageSize(PAGE_SIZE);
        pageReqBean.setPage(String.valueOf(pageNo));

        MatchListRequest matchListRequest = new MatchListRequest(this, pageReqBean);
        matchListRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object baseRespBean) {
                handleResponse((RequestResult<MatchPageRespBean>) baseRespBean);
            }

            public void handleResponse(RequestResult<MatchPageRespBean> result) {
                if (result.getStatus() == 0) {
                    final List<MatchPeople> peoples = result.getCallback().getData().getMatchPeoples();
                    // The server's currPage replaces the counter on every success, whether from a
                    // refresh or a load-more, so the next load-more asks for the page after the
                    // one the server reports.
                    currentPage = Integer.parseInt(result.getCallback().getData().getPage().getCurrPage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoadMore) {
                                // The footer is still the last entry here. Only loadMore appends,
                                // and a confirmed removal deletes a non-null person, so the null
                                // cannot move off the end.
                                removeLoadingFooter();
                            } else {
                                refreshLayout.setRefreshing(false);
                                // A refresh replaces the rows only on a successful answer, so a
                                // failed refresh leaves the old rows on screen.
                                matchPeoples.clear();
                            }
                            // An empty or missing page ends a load-more with a toast; after a
                            // refresh it leaves the list empty with no message.
                            if (peoples == null || peoples.size() == 0) {
                                if (isLoadMore) {
                                    showToastResId(R.string.no_more_content);
                                }
                            } else {
                                matchPeoples.addAll(peoples);
                            }
                            // One full rebind covers the cleared, appended and footer-removed
                            // cases alike. isLoading is released only after it.
                            adapter.notifyDataSetChanged();
                            isLoading = false;
                        }
                    });
                } else {
                    // A non-zero status takes the network-error path, so the footer or spinner is
                    // cleared there too.
                    onError(result.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoadMore) {
                            removeLoadingFooter();
                            adapter.notifyDataSetChanged();
                            // Undoes the step from loadMore. With rows of page 2, loadMore asks
                            // for 3; on failure the counter returns to 2, so the next scroll to
                            // the bottom asks for 3 again.
                            currentPage--;
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                        showToast(msg);
                        isLoading = false;
                    }
                });
            }
        });
        matchListRequest.enqueueWithNetworkCheck();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        adapter = new MatchedAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Set before the footer is added, so a second scroll event cannot append another footer.
        isLoading = true;
        // A null entry is the footer; getItemViewType maps it to TYPE_TAIL.
        matchPeoples.add(null);
        adapter.notifyDataSetChanged();
        // Pre-increment: from currentPage 1 this asks for page 2.
        requestPage(true, ++currentPage);
    }

    /**
     * 移除列表底部的"加载中"view
     */
    private void removeLoadingFooter() {
        // Drops the last entry without checking it, so it must only run while a load-more's footer
        // is last.
        matchPeoples.remove(matchPeoples.size() - 1);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // A load-more still running would land on the refreshed rows, so the pull waits for it.
        if (isLoading) {
            // The pull has turned the spinner on; it is switched off at once, since no request
            // will answer it.
            refreshLayout.setRefreshing(false);
            return;
        }
        // The pull gesture has already shown the spinner, so no setRefreshing(true) is needed.
        requestPage(false, 1);
    }


    /**
     * Binds matchPeoples, showing a spinning footer for null entries and a swipeable match row for
     * each person.
     */
    private class MatchedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TAIL = 0;
        private static final int TYPE_ITEM = 1;
        /**
         * Match states as read from MatchPeople.getState. They pick the status text, and only
         * STATE_SUCCESS makes the avatar clickable.
         */
        private static final int STATE_MATCHING = 10;
        private static final int STATE_SUCCESS = 20;
        private static final int STATE_FAILED = 30;
        private static final int STATE_GIVE_UP = 40;
        private static final int STATE_TIMEOUT = 50;
        // 用于缓存列表项是否打开
        private final ViewBinderHelper swipeHelper = new ViewBinderHelper();

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_TAIL) {
                View view = LayoutInflater.from(MatchedActivity.this).
                        inflate(R.layout.view_list_tail_item, parent, false);
                return new LoadingViewHolder(view);
            } else {
                View view = LayoutInflater.from(MatchedActivity.this).inflate(R.layout.item_matched, parent, false);
                return new ItemViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LoadingViewHolder) {
                // The rotation starts on every bind, so a recycled footer spins again when it
                // reappears.
                RotateAnimation rotateAnimation = AppUtils.createRotateAnimation();
                ((LoadingViewHolder) holder).loadingImage.startAnimation(rotateAnimation);
            } else if (holder instanceof ItemViewHolder) {
                MatchPeople people = matchPeoples.get(position);
                // The uid string is the ViewBinderHelper key, so a row's open or closed swipe
                // state follows the person across recycled holders.
                swipeHelper.bind(((SwipeRevealLayout) holder.itemView), String.valueOf(people.getUid()));

                GlideRequest<Drawable> requestBuilder = ImageLoader.with(MatchedActivity.this).load(people.getAvatar())
                        .placeholder(R.mipmap.icon_head2)
                        .error(R.mipmap.icon_head2);
                ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
                requestBuilder.into(itemViewHolder.avatarView);

                // 匹配成功时头像才可点击
                if (matchPeoples.get(position).getState() == STATE_SUCCESS) {
                    // The listener is cleared in the else branch because holders are reused;
                    // without that, a row bound after a successful one would keep its click.
                    itemViewHolder.avatarView.setOnClickListener(itemViewHolder);
                } else {
                    itemViewHolder.avatarView.setOnClickListener(null);
                }

                // 性别
                int gender = people.getGender();
                // A gender of 20 gets the male icon; any other value gets the female one.
                ImageLoader.with(MatchedActivity.this).load(gender == 20 ?
                        R.mipmap.icon_male :
                        R.mipmap.icon_female)
                        .placeholder(R.mipmap.icon_head2)
                        .error(R.mipmap.icon_head2)
                        .into(itemViewHolder.genderIcon);

                //时间
                String time = AppUtils.formatDateTime(people.getCreateTime());
                itemViewHolder.timeText.setText(time);

                //匹配到的人的编号
                String contentText = String.format(getString(R.string.xiaowang_id_646417), people.getCode());
                itemViewHolder.contentText.setText(contentText);

                //状态
                boolean isSelected = true;
                // Matching and success leave the result text selected; failed, given-up and
                // timed-out rows clear the selection.
                int statusResId = 0;
                int status = people.getState();
                switch (status) {
                    case STATE_MATCHING:
                        statusResId = R.string.match_ing;
                        break;
                    case STATE_FAILED:
                        statusResId = R.string.match_is_fail;
                        isSelected = false;
                        break;
                    case STATE_SUCCESS:
                        statusResId = R.string.match_is_success;
                        break;
                    case STATE_GIVE_UP:
                        statusResId = R.string.match_is_give_up;
                        isSelected = false;
                        break;
                    case STATE_TIMEOUT:
                        statusResId = R.string.match_is_timeout;
                        isSelected = false;
                        break;
                }
                itemViewHolder.resultText.setText(getString(statusResId));
                itemViewHolder.resultText.setSelected(isSelected);
                itemViewHolder.tvNickname.setText(people.getNickname());
            }
        }

        @Override
        public int getItemCount() {
            // The footer counts too, since it is a list entry.
            return matchPeoples == null ? 0 : matchPeoples.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the null footer is TYPE_TAIL; every person is TYPE_ITEM.
            if (matchPeoples.get(position) == null) {
                return TYPE_TAIL;
            } else {
                return TYPE_ITEM;
            }
        }

        /**
         * Holds one match row's views and handles its clicks. The remove area's listener is set
         * once here, while the avatar's is set on each bind.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CircleImageView avatarView;
            ConstraintLayout removeRelationLayout;
            TextView contentText;
            TextView resultText;
            TextView timeText;
            TextView tvNickname;
            ImageView genderIcon;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.civ_matched_item_portrait);
                tvNickname = itemView.findViewById(R.id.tv_matched_item_nickname);
                contentText = itemView.findViewById(R.id.tv_matched_item_content);
                resultText = itemView.findViewById(R.id.tv_matched_item_result);
                timeText = itemView.findViewById(R.id.tv_matched_item_time);
                genderIcon = itemView.findViewById(R.id.iv_matched_item_gender);
                removeRelationLayout = itemView.findViewById(R.id.cl_matched_item_remove_relation);
                removeRelationLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cl_matched_item_remove_relation:
                        // The person is taken when the dialog opens, as the list may change under
                        // it; a row that is being removed or rebound has no position then.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) break;
                        final MatchPeople people = matchPeoples.get(getAdapterPosition());
                        final RemoveMatchDialog removeDialog = new RemoveMatchDialog(MatchedActivity.this);
                        removeDialog.setListener(new RemoveMatchDialog.RemoveListener() {
                            @Override
                            public void remove() {
                                removeDialog.dismiss();
                                removeRelation(people);
                            }
                        });
                        removeDialog.show();
                        break;
                    case R.id.civ_matched_item_portrait:
                        // The position is read at click time, so the person opened is the one now
                        // in that slot. FriendActivity gets the nickname and the uid as a string.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            int uid = matchPeoples.get(getAdapterPosition()).getUid();
                            String  nickname=matchPeoples.get(getAdapterPosition()).getNickname();
                            FriendActivity.start(MatchedActivity.this, nickname,String.valueOf(uid));
                        }
                        break;
                }
            }

            /**
             * 解除关系
             */
            private void removeRelation(final MatchPeople people) {
                // The server call is keyed by matchId, not uid. The loading view is shown before
                // the listener is set and the request is queued.
                int matchId = people.getMatchId();
                RelieveMatchRequest relieveMatchRequest = new RelieveMatchRequest(MatchedActivity.this, String.valueOf(matchId));
                showLoadingResId(R.string.remove_ing);
                relieveMatchRequest.setListener(new BaseRequest.ResultListener() {
                    @Override
                    public void onSuccess(Object baseRespBean) {
                        handleResponse((RequestResult<List<Object>>) baseRespBean);
                    }

                    public void handleResponse(RequestResult<List<Object>> result) {
                        if (result.getStatus() == 0) {
                            // The person leaves the list only after the server confirms the
                            // removal, on the UI thread and wherever their row is by then. The
                            // adapter is then told, so the row animates out.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    // indexOf looks the person up by equals. If it returns -1, the
                                    // entry has already left the list, for example after a
                                    // refresh, and nothing is removed.
                                    int index = matchPeoples.indexOf(people);
                                    if (index != -1) {
                                        matchPeoples.remove(index);
                                        adapter.notifyItemRemoved(index);
                                    }
                                }
                            });
                        } else {
                            // A non-zero status is handled like a network error: the loading view
                            // is dismissed, the message is toasted and the row stays.
                            onError(result.getCallback().getMsg());
                        }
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
                relieveMatchRequest.enqueueWithNetworkCheck();
            }
        }

        /**
         * Footer holder; its image is the one onBindViewHolder rotates.
         */
        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            private ImageView loadingImage;

            LoadingViewHolder(@NonNull View itemView) {
                super(itemView);
                loadingImage = itemView.findViewById(R.id.iv_list_tail_loading);
            }
        }
    }
}
