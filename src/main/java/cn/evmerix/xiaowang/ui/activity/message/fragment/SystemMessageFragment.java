/*
 * Shows the "system" message list ten items per page and loads page 1 only once the fragment is
 * both visible and has its view. Each load shows the inherited loading dialog, enqueues a request
 * and, on the UI thread, appends the results to newsList, which the adapter holds by reference. A
 * scroll listener asks for the next page when the list cannot scroll further down and no load is
 * running, with page and totalPage taken from the server reply. On destroy it marks all system
 * messages read on the server and, on success, zeroes the local system unread count and posts the
 * three unread counts on EventBus.
 */
package cn.evmerix.xiaowang.ui.activity.message.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.application.GlobalMessageHelper;
import cn.evmerix.xiaowang.model.Triplet;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.MessageListRequest;
import cn.evmerix.xiaowang.net.request.ReadAllMessagesRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.dataBean.News;
import cn.evmerix.xiaowang.dataBean.NewsBean;
import cn.evmerix.xiaowang.dataBean.requestBean.MessageBean;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.tools.nim.NimHelper;
import cn.evmerix.xiaowang.ui.activity.FriendActivity;

import com.netease.nim.uikit.common.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统消息
 */

public class SystemMessageFragment extends BaseFragment {

    /**
     * Type strings both sent as the request type and compared with News.getType() when binding
     * rows.
     */
    private static final String typeSystem = "system";
    private static final String typeFriend = "friend";
    private static final String typeMatch = "match";

    private RecyclerView recyclerView;
    private ImageView nullImage;
    private TextView nullText;
    private NewsAdapter adapter;
    /**
     * One-based page last asked for; a successful reply overwrites it with the server's current
     * page.
     */
    private int page = 1;
    /**
     * Starts at 1, so no next page can be requested until the first reply supplies the real total.
     */
    private int totalPage = 1;
    /**
     * Together with dataRequested, it lets initData start the first load only after the view
     * exists.
     */
    private boolean viewCreated = false;
    /**
     * True while a page request is running, which stops the scroll listener from starting another
     * one.
     */
    private boolean loading = false;
    private boolean dataRequested = false;
    /**
     * The same list instance is handed to the adapter, so addAll here changes what the adapter
     * shows.
     */
    List<News> newsList = new ArrayList<News>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.activity_my_news, container, false);
    }

    /**
     * Views must be found and the adapter built before initData, because the reply handlers use
     * adapter, recyclerView and the empty-state views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_news_match);
        nullImage = (ImageView) view.findViewById(R.id.iv_my_news_null);
        nullText = (TextView) view.findViewById(R.id.tv_my_news_null);
        initRecyclerView();
        setupScrollListener();
        initData();
    }

    /**
     * A visibility hint can come before the view exists; initData then waits and the load starts
     * from onViewCreated instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initData();
    }

    /**
     * Whichever of visibility or view creation comes last triggers the single first-page load;
     * dataRequested is never cleared here, so later hints do not reload.
     */
    private void initData() {
        if (getUserVisibleHint() && viewCreated && !dataRequested) {
            dataRequested = true;
            loadPage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //调用接口将消息设置为已读
        markSystemMessagesRead();
    }

    /**
     * With page 2 and totalPage 3 it loads page 3; with page 3 and totalPage 3 no request is made.
     */
    private void loadNextPage() {
        loading = true;
        int nextPage = page + 1;
        if (nextPage <= totalPage) {
            page = nextPage;
            loadPage(page);
        }
    }

    /**
     * Sets the page field before sending, so a failure can step back from this page.
     */
    private void loadPage(int page) {
        this.page = page;

        //requesting
        loading = true;
        MessageBean messageBean = new MessageBean();

        messageBean.setType(typeSystem);
        messageBean.setPage(page);
        messageBean.setPageSize(10);
        MessageListRequest loadRequest = new MessageListRequest(getContext(), messageBean);
        loadRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object o) {
                // Status 0 counts as success; any other status is routed to onError with the
                // server message.
                final RequestResult<NewsBean> result = (RequestResult<NewsBean>) o;
                if (result.getStatus() == 0) {
                    final List<News> data = result.getCallback().getData().getData();
                    // If the fragment has no activity by the time the reply arrives, nothing on
                    // screen is touched.
                    if (getActivity() == null) return;
                    //切换线程
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // An empty page after earlier pages keeps the list visible, because
                            // refreshEmptyState checks the adapter count; for example, an empty
                            // page 3 after 20 items still shows the list.
                            if (data != null && data.size() > 0) {
                                //如果数据不为空且大小大于0就加载
                                SystemMessageFragment.this.page = Integer.parseInt(result.getCallback().getData().getPage().getCurrPage());
                                totalPage = Integer.parseInt(result.getCallback().getData().getPage().getTotalPage());
                                appendNews(data);
                            } else {
                                //是空的就显示EmptyView
                                refreshEmptyState();
                            }
                        }
                    });
                } else {
                    // Calls the listener's own onError, so a non-zero status steps the page back
                    // and shows a toast just like a network error.
                    onError(result.getCallback().getMsg());
                }
                // Cleared on the callback thread, which can happen before the posted Runnable has
                // appended the data.
                loading = false;
            }

            @Override
            public void onError(final String msg) {
                if (getActivity() == null) return;
                // A failed load of page 3 leaves the field at 2, so the next bottom scroll
                // computes page 3 again.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failed page is asked for again on the next scroll to the bottom.
                        SystemMessageFragment.this.page = page - 1;
                        loading = false;
                        hideLoading();
                        ToastHelper.showToast(getActivity(), msg);
                    }
                });
            }
        });
        // The dialog is shown before the request is enqueued and is hidden inside the UI-thread
        // Runnables of both callbacks.
        showLoading(getActivity(), R.string.geting_system_news);
        loadRequest.enqueueWithNetworkCheck();
    }

    /**
     * Adds to the existing items instead of replacing them, and must run on the UI thread since it
     * notifies the adapter.
     */
    private void appendNews(List<News> news) {
        //添加newsList
        newsList.addAll(news);
        //通知RecyclerView数据改变
        adapter.notifyDataSetChanged();
        //判定EmptyView状态
        refreshEmptyState();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(newsList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Chooses between the list and the empty image and text by the adapter's item count alone.
     */
    private void refreshEmptyState() {
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        } else if (adapter.getItemCount() != 0) {
            showList();
        } else {
            hideAllViews();
        }
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        nullImage.setVisibility(View.GONE);
        nullText.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        nullImage.setVisibility(View.VISIBLE);
        nullText.setVisibility(View.VISIBLE);
    }

    private void hideAllViews() {
        recyclerView.setVisibility(View.GONE);
        nullImage.setVisibility(View.GONE);
        nullText.setVisibility(View.GONE);
    }

    /**
     * Checks only when the scroll state changes; canScrollVertically(1) is false at the bottom and
     * also when the list is too short to scroll.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    Log.i("xiaowang_debug", "滚到底了");
                    loadNextPage();
                }
            }
        });
    }

    //将系统消息设置为已读
    private void markSystemMessagesRead() {
        // Asks the server to mark every message of type system as read.
        MessageBean messageBean = new MessageBean();
        messageBean.setType(typeSystem);
        ReadAllMessagesRequest readAllRequest = new ReadAllMessagesRequest(getContext(), messageBean);
        readAllRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object o) {
                final RequestResult<Object> result = (RequestResult<Object>) o;
                //标记未读条数为0
                GlobalMessageHelper.getInstance().updateUnreadSystem(0);
                //更新三个未读条数
                EventBus.getDefault().post( new Triplet(GlobalMessageHelper.getInstance().getUnreadSystem(), GlobalMessageHelper.getInstance().getUnreadMatch(), GlobalMessageHelper.getInstance().getUnreadMessage()));
            }

            @Override
            public void onError(String msg) {
            }
        });
        readAllRequest.enqueueWithNetworkCheck();
    }

    private class NewsAdapter extends RecyclerView.Adapter {

        private List<News> items;

        NewsAdapter(List<News> items) {
            // A null argument gives a new empty list, which is then separate from newsList.
            this.items = items == null ? new ArrayList<News>() : items;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            //绑定数据
            bindNews((NewsViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();

        }

        @NonNull
        public NewsViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_news, parent, false);
            NewsViewHolder holder = new NewsViewHolder(view);
            return holder;
        }

        /**
         * Stores position in the holder and fills the row by type: system rows show the title and
         * other rows show the nickname.
         */
        public void bindNews(@NonNull NewsViewHolder holder, final int position) {
            holder.setPosition(position);
            News news = items.get(position);
            ImageLoader.with(getContext())
                    .load(news.getAvatar())
                    .placeholder(R.mipmap.icon_head2)
                    .error(R.mipmap.icon_head2)
                    .into(holder.portraitView);
            if (!typeSystem.equals(news.getType())) {
                holder.tvNickname.setText(news.getNickname());
            } else {
                holder.tvNickname.setText(news.getTitle());
            }
            holder.contentView.setText(news.getContent());
            //控制红点的出现与消失
            if (TextUtils.equals(news.getIs_read(), "0")) {
                holder.redDotView.setVisibility(View.VISIBLE);  //红点显示
            } else {
                holder.redDotView.setVisibility(View.GONE);     //红点隐藏
            }

            // The click listener keeps the position from bind time and looks the item up again on
            // each click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //拿到点击item的状态
                    items.get(position).getState();
                    // Only friend rows respond to a row click: they open a chat by uid, with ""
                    // used when the nickname is null and -1 passed as given.
                    if (TextUtils.equals(items.get(position).getType(), typeFriend)) {
                        //直接进入聊天界面
                        String uid = String.valueOf(items.get(position).getUid());
                        String nickname = items.get(position).getNickname() == null ? "" : items.get(position).getNickname();
                        NimHelper.openChatWithName(getActivity(), uid, nickname, -1);
                    }
                }
            });

            //设置时间，好友申请和系统消息显示时间
            if (TextUtils.equals(news.getType(), typeFriend) || TextUtils.equals(news.getType(), typeSystem)) {
                // Only friend and system rows get a formatted creation time; for other types the
                // time view is also hidden below.
                holder.timeView.setText(AppUtils.formatDateTime(news.getCreateTime()));
            }


            // Friend rows get a portrait click, visible time, a wrap-content row height and a
            // portrait size from the qb_px_62 dimension. Other rows clear the portrait listener so
            // a recycled holder does not keep a friend row's click.
            if (TextUtils.equals(news.getType(), typeFriend)) {
                // String.valueOf turns a null nickname into the text "null" before it reaches
                // FriendActivity.start.
                holder.portraitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //显示用户详细信息
                        FriendActivity.start(getActivity(), String.valueOf(items.get(position).getNickname()),
                                String.valueOf(items.get(position).getUid()));
                    }
                });
                //显示时间信息
                holder.timeView.setVisibility(View.VISIBLE);
                //不显示更多信息
                holder.moreView.setVisibility(View.GONE);
                //设置新的LayoutParams,好友申请条目高度自适应
                ViewGroup.LayoutParams itemViewParams = holder.itemView.getLayoutParams();
                itemViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setLayoutParams(itemViewParams);

                ViewGroup.LayoutParams portraitViewParams = holder.portraitView.getLayoutParams();
                portraitViewParams.width = getResources().getDimensionPixelOffset(R.dimen.qb_px_62);
                portraitViewParams.height = getResources().getDimensionPixelOffset(R.dimen.qb_px_62);
                holder.portraitView.setLayoutParams(portraitViewParams);
            } else {
                holder.portraitView.setOnClickListener(null);
                //不显示时间信息
                holder.timeView.setVisibility(View.GONE);
                //不显示更多信息
                holder.moreView.setVisibility(View.GONE);
            }
        }


        /**
         * Treats null as an empty list and does not notify the adapter.
         */
        void replaceItems(List<News> items) {
            this.items.clear();
            if (items == null) {
                items = new ArrayList<>();
            }
            this.items.addAll(items);
        }

        //删除条目
        void removeItem(int position) {
            // Throws IndexOutOfBoundsException for a position outside the list, and refreshes the
            // whole data set and the empty state after removing.
            items.remove(position);
            this.notifyDataSetChanged();
            //判定EmptyView状态
            refreshEmptyState();
        }


        private class NewsViewHolder extends RecyclerView.ViewHolder {

            private CircleImageView portraitView;
            private TextView tvNickname;
            private TextView contentView;
            //小红点
            private TextView redDotView;
            private TextView timeView;
            private ImageView moreView;
            /**
             * Written by bindNews through setPosition on every bind.
             */
            private int position;

            NewsViewHolder(@NonNull View itemView) {
                super(itemView);
                portraitView = (CircleImageView) itemView.findViewById(R.id.civ_news_item_portrait);
                tvNickname = (TextView) itemView.findViewById(R.id.tv_news_item_nickname);
                contentView = (TextView) itemView.findViewById(R.id.tv_news_item_content);
                timeView = (TextView) itemView.findViewById(R.id.tv_news_item_time);
                moreView = (ImageView) itemView.findViewById(R.id.iv_news_item_more);
                // The red dot is looked up as a TextView, so its layout view must be a TextView
                // subclass for the cast to work.
                redDotView = (TextView) itemView.findViewById(R.id.iv_tab_red);

            }

            private void setPosition(int position) {
                this.position = position;
            }

        }
    }
}
