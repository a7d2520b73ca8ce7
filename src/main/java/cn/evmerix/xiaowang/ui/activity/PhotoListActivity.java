package cn.evmerix.xiaowang.ui.activity;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.PhotoListRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.dataBean.CommentAndReply;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.PhotoNews;
import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.PageRespBean;
import cn.evmerix.xiaowang.ui.adapter.PhotoNewsAdapter;
import cn.evmerix.xiaowang.ui.dialog.DeleteCommentDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnGlobalLayoutListener {
    public static final int MODE_INIT = 0;
    public static final int MODE_REFRESH = 1;
    public static final int MODE_LOAD_MORE = 2;
    /*默认一页的条数*/
    public final String pageSize = "10";
    private SwipeRefreshLayout swipeRefresh;
    private PhotoNewsAdapter adapter;
    private View rootView;
    private boolean isLoadingMore = false;
    private RecyclerView recyclerView;
    /*防止重复请求*/
    private boolean isLoading = false;

    abstract int getListType(); // 什么类型的列表

    abstract int getRefreshLayoutId();

    abstract int getRecyclerViewId();

    /**
     * 请求结束后是否停止刷新动画
     */
    abstract boolean usesSwipeRefresh();

    protected abstract int getRootViewId();

    protected abstract String getRequestType();

    protected String getUid() {
        return null;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(getRecyclerViewId());
        swipeRefresh = (SwipeRefreshLayout) findViewById(getRefreshLayoutId());
        rootView = findViewById(getRootViewId());
        swipeRefresh.setOnRefreshListener(this);
        if (!isLoading) {
            isLoading = true; // 防止重复请求
            Log.i("xiaowang_debug", "初始化数据请求");
            swipeRefresh.setRefreshing(true);
            isLoadingMore = false;
            requestPhotos(null);
        }
        setupRecyclerView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        CurrentUser.getInstance().setDynamicCount(0);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PhotoNewsAdapter(this, getListType());
        adapter.setOnCommentActionListener(new PhotoNewsAdapter.OnCommentActionListener() {
            /**
             * @param commentId 评论Id
             * @param position 动态列表项位置
             * @param commentPos 评论列表项位置
             * @param reply 回复对象
             * @param isReply 是否为回复
             */
            @Override
            public void onCommentAction(long commentId, final int position, final int commentPos, final CommentAndReply reply, final boolean isReply) {
                final DeleteCommentDialog deleteCommentDialog = new DeleteCommentDialog(PhotoListActivity.this);
                deleteCommentDialog.setCommentId(String.valueOf(commentId));
                deleteCommentDialog.setListener(new DeleteCommentDialog.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        PhotoListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isReply) {
                                    int restCommentCount = 0;
                                    for (int i = 0; i < adapter.getNewsList().get(position).getComments().size(); ++i) {
                                        if (adapter.getNewsList().get(position).getComments().get(i).getReplys() != null) {
                                            restCommentCount += adapter.getNewsList().get(position).getComments().get(i).getReplys().size() + 1;
                                        } else {
                                            restCommentCount += 1;
                                        }
                                    }
                                    deleteCommentDialog.dismiss();
                                    adapter.getNewsList().get(position).setCommentCount(
                                            restCommentCount - 1);
                                    for (int i = 0; i < adapter.getNewsList().get(position).getComments()
                                            .get(commentPos).getReplys().size(); ++i) {
                                        if (adapter.getNewsList().get(position).getComments()
                                                .get(commentPos).getReplys().get(i).getId() == reply.getId()) {
                                            adapter.getNewsList().get(position).getComments()
                                                    .get(commentPos).getReplys().remove(i);
                                            break;
                                        }
                                    }
                                    adapter.notifyItemChanged(position);
                                } else {
                                    int restCommentCount = 0;
                                    for (int i = 0; i < adapter.getNewsList().get(position).getComments().size(); ++i) {
                                        if (adapter.getNewsList().get(position).getComments().get(i).getReplys() != null) {
                                            restCommentCount += adapter.getNewsList().get(position).getComments().get(i).getReplys().size() + 1;
                                        } else {
                                            restCommentCount += 1;
                                        }
                                    }
                                    if (adapter.getNewsList().get(position).getComments().get(commentPos)
                                            .getReplys() != null) {
                                        restCommentCount = restCommentCount - (1 + adapter.getNewsList().get(position)
                                                .getComments().get(commentPos).getReplys().size());
                                    } else {
                                        restCommentCount = restCommentCount - 1;
                                    }
                                    adapter.getNewsList().get(position).setCommentCount(restCommentCount);
                                    deleteCommentDialog.dismiss();
                                    adapter.getNewsList().get(position).getComments().remove(commentPos);
                                    adapter.notifyItemChanged(position);
                                }
                            }
                        });
                    }
                });
                deleteCommentDialog.show();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);

        addScrollListener();
    }

    private void requestPhotos(String lastId) {
        isLoading = true;
        PageReqBean pageReqBean = new PageReqBean();
        if (lastId != null) {
            pageReqBean.setLastId(lastId);
        }
        if (getUid() != null) {
            pageReqBean.setUid(getUid());
        }

        pageReqBean.setPageSize(pageSize);
        pageReqBean.setType(getRequestType());

        PhotoListRequest photoListRequest = new PhotoListRequest(this, pageReqBean);
        photoListRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                handleResult((RequestResult<PageRespBean>) result);
            }

            public void handleResult(final RequestResult<PageRespBean> result) {
                if (result.getStatus() == 0) {
                    PhotoListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 数据加载成功
                            if (isLoadingMore) {
                                // 移除加载布局
                                removeLoadingItem();
                            }

                            List<PhotoNews> photoNews = result.getCallback().getData().getPhotoNews();

                            if (photoNews != null && photoNews.size() > 0) {
                                showList(recyclerView);
                                if (isLoadingMore) {
                                    adapter.appendNews(photoNews);
                                } else {
                                    adapter.reload(photoNews);
                                }
                                refreshAdapter(isLoadingMore, false);
                            } else if (!isLoadingMore) {
                                // 集合为空
                                adapter.reload(new ArrayList<PhotoNews>());
                                showEmpty(recyclerView);
                                refreshAdapter(isLoadingMore, true);
                            } else {
                                showToastResId(R.string.no_more_content);
                                refreshAdapter(isLoadingMore, true);
                            }

                            if (usesSwipeRefresh())
                                stopRefreshing();
                            isLoading = false;
                        }
                    });
                } else {
                    onError(result.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String msg) {
                PhotoListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(msg);
                        if (isLoadingMore) {
                            removeLoadingItem();
                            adapter.notifyDataSetChanged();
                        }

                        if (usesSwipeRefresh())
                            stopRefreshing();
                        isLoading = false;
                    }
                });
            }
        });
        photoListRequest.enqueueWithNetworkCheck();
    }

    protected void refreshAdapter(boolean isLoadingMore, boolean isEmpty) {
        // 直接调用data changed
        adapter.notifyDataSetChanged();
    }

    void stopRefreshing() {
        this.swipeRefresh.setRefreshing(false);
    }

    /**
     * 实现加载更多逻辑
     */
    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 如果列表现在不是刷新状态，并且不能继续向下滚动了，开始加载更多
                if (!isLoading && !recyclerView.canScrollVertically(1)) {
                    Log.i("xiaowang_debug", "滚到底了");
                    // 加载更多
                    loadMore();
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        Log.i("xiaowang_debug", "加载更多请求");
        isLoading = true;
        long lastId = adapter.getLastNewsId();
        List<PhotoNews> photoNewsList = adapter.getNewsList();
        photoNewsList.add(null); // 添加底部菊花项
        adapter.notifyItemInserted(photoNewsList.size() - 1);
        isLoadingMore = true;
        if (lastId == -1)
            requestPhotos(null);
        else
            requestPhotos(String.valueOf(lastId));
    }

    private void removeLoadingItem() {
        List<PhotoNews> list = adapter.getNewsList();
        int loadIndex = list.size() - 1;
        list.remove(loadIndex);
        adapter.notifyItemRemoved(loadIndex);
        isLoading = false;
    }

    protected void showRefresh() {
        swipeRefresh.setRefreshing(true);
    }

    protected void hideRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            Log.i("xiaowang_debug", "手动下拉刷新请求");
            isLoadingMore = false;
            requestPhotos(null);
        } else {
            hideRefresh();
        }
    }

    /**
     * 发布成功之后刷新列表
     */
    protected void refreshAfterPublish() {
        if (!isLoading) {
            isLoading = true;
            Log.i("xiaowang_debug", "发布成功后更新数据请求");
            swipeRefresh.setRefreshing(true);
            isLoadingMore = false;
            requestPhotos(null);
        }
    }

    void showList(RecyclerView recyclerView) {
    }

    void showEmpty(RecyclerView recyclerView) {
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();

        adapter.updateDialogPosition(heightDiff);

    }

    public PhotoNewsAdapter getAdapter() {
        return adapter;
    }
}
