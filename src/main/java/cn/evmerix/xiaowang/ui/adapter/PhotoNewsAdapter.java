/*
 * Feeds a RecyclerView with photo posts held in one list, where a null entry becomes a load-more
 * footer row and, in list mode 2, an empty placeholder at index 0 becomes a header showing the
 * stored friend info. Post rows are bound through MomentViewHolder, which reports taps back to
 * this adapter as its action listener. Delete, like and comment taps enqueue network requests
 * whose results are handled on the UI thread through the activity. A successful delete removes the
 * post and refreshes the whole list, while a new comment or reply is added to the post object in
 * place and only that row is rebound. Long presses on the user's own comments are passed to an
 * outside OnCommentActionListener.
 */
package cn.evmerix.xiaowang.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.evmerix.libUmeng.share.ShareUtils;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.application.AppConfig;
import cn.evmerix.xiaowang.dataBean.CommentAndReply;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.PhotoNews;
import cn.evmerix.xiaowang.dataBean.requestBean.CommentReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.Comment;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendUserInfo;
import cn.evmerix.xiaowang.dataBean.responseBean.Reply;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.CommentRequest;
import cn.evmerix.xiaowang.net.request.DeletePhotoRequest;
import cn.evmerix.xiaowang.net.request.PraiseRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;
import cn.evmerix.xiaowang.ui.activity.FriendActivity;
import cn.evmerix.xiaowang.ui.dialog.CommentInputDialog;
import cn.evmerix.xiaowang.ui.widget.FriendHeadView;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙适配器
 */
public class PhotoNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        MomentViewHolder.OnMomentActionListener {
    /**
     * Row types returned by getItemViewType; onCreateViewHolder treats any other value as
     * TYPE_ITEM through its default case.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Serves as the context for inflating views and creating requests, and also shows toasts and
     * loading dialogs and moves callback work onto the UI thread.
     */
    private BaseActivity activity;
    /**
     * In mode 2 index 0 is an empty placeholder for the header, and any null entry is shown as the
     * footer; getNewsList hands out this same list object.
     */
    private List<PhotoNews> newsList;

    /**
     * Holds the most recently created dialog; the send callback and updateDialogPosition read this
     * field when they run, so they act on whichever dialog was created last.
     */
    private CommentInputDialog commentDialog;
    /**
     * Shown in the header row; while it is null the header is left unbound.
     */
    private FriendUserInfo userInfo;
    private OnCommentActionListener actionListener;
    /**
     * Mode 0 shows avatar and nickname on each row and enables avatar clicks; mode 2 reserves
     * index 0 for the header. The value is also passed to each MomentViewHolder.
     */
    private int listMode;   //列表模式

    public PhotoNewsAdapter(BaseActivity activity, int listMode) {
        this.activity = activity;
        this.listMode = listMode;
        newsList = new ArrayList<>();
        // Seeding the placeholder here makes row 0 a header even before any data is loaded.
        if (listMode == 2) {
            newsList.add(new PhotoNews());
        }
    }

    /**
     * 刷新数据
     */
    public void reload(List<PhotoNews> newList) {
        // Re-adding the placeholder after clear keeps the header at index 0 in mode 2. Neither
        // reload nor appendNews notifies the RecyclerView, so the caller has to do that.
        newsList.clear();
        if (listMode == 2) {
            newsList.add(new PhotoNews());
        }
        appendNews(newList);
    }

    public List<PhotoNews> getNewsList() {
        return newsList;
    }

    /**
     * 追加数据
     */
    public void appendNews(List<PhotoNews> newList) {
        // A null element in newList is kept and later shown as the footer row.
        newsList.addAll(newList);
    }

    public void setUserInfo(FriendUserInfo newValue) {
        // The first call stores the object itself. Later calls keep the existing instance and call
        // copy with the new value, or with a fresh FriendUserInfo when null is passed, so the
        // header keeps receiving the same reference.
        if (userInfo == null) {
            userInfo = newValue;
        } else {
            if (newValue == null) {
                newValue = new FriendUserInfo();
                userInfo.copy(newValue);
            } else {

                userInfo.copy(newValue);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every moment row is given this adapter as its listener, so the holder's action callbacks
        // arrive at the methods below.
        switch (viewType) {
            default:
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(activity).inflate(R.layout.item_photos_list, parent, false);
                MomentViewHolder holder = new MomentViewHolder(itemView, activity, listMode);
                holder.setListener(this);
                return holder;
            case TYPE_HEADER:
                return new HeaderViewHolder(new FriendHeadView(activity));
            case TYPE_FOOTER:
                View footView = LayoutInflater.from(activity).inflate(R.layout.view_list_tail_item, parent, false);
                return new LoadMoreViewHolder(footView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            // Without user info the header is not rebound and keeps whatever it last showed.
            if (userInfo == null) {
                return;
            }
            ((FriendHeadView) holder.itemView).setUserInfo(userInfo);
        } else if (holder instanceof LoadMoreViewHolder) {
            // A new rotate animation is started on each bind, so the spinner runs whenever the
            // footer is shown again.
            RotateAnimation animation = AppUtils.createRotateAnimation();
            ((LoadMoreViewHolder) holder).loadingView.startAnimation(animation);
        } else if (holder instanceof MomentViewHolder) {
            MomentViewHolder momentHolder = (MomentViewHolder) holder;
            // The holder passes this position back in its callbacks, and those callbacks use it as
            // an index into newsList.
            momentHolder.setPosition(position);

            int currentUid = CurrentUser.getInstance().getUserId();
            // Only mode 0 shows per-row author details. The user's own posts are labelled "我"
            // (me), so with current uid 42 a post whose uid is 42 shows "我".
            if (listMode == 0) {
                momentHolder.setAvatar(newsList.get(position).getAvatarUrl());
                momentHolder.setNickname(newsList.get(position).getUid() == currentUid ? "我" : newsList.get(position).getNickname());
            }

            momentHolder.setTime(AppUtils.formatDateTime(newsList.get(position).getCreateTime()));
            momentHolder.setContent(newsList.get(position).getContent());
            momentHolder.setImageUrls(newsList.get(position).getImageUrls());
            momentHolder.setLikeCount(newsList.get(position).getLikeCount());
            momentHolder.setCommentCount(newsList.get(position).getCommentCount());
            momentHolder.setComments(newsList.get(position).getComments());
            // Only the exact string "1" counts as liked; null, "0" or any other value shows as not
            // liked.
            momentHolder.setLiked("1".equals(newsList.get(position).getIsLike()));
            momentHolder.refreshPhotos();

            // Delete and report are mutually exclusive: own posts show delete, other people's
            // posts show report.
            momentHolder.setDeleteVisible(newsList.get(position).getUid() == currentUid);
            momentHolder.setReportVisible(newsList.get(position).getUid() != currentUid);
            // This calls the holder's own notifyDataSetChanged, not this adapter's.
            momentHolder.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The null check runs first, so a null at index 0 is a footer even in mode 2. For example,
        // in mode 2 the list [placeholder, A, B, null] gives header, item, item, footer.
        PhotoNews news = newsList.get(position);
        if (news == null) {
            return TYPE_FOOTER;
        } else if (position == 0 && listMode == 2) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The constructor always creates the list, so size() is what is normally returned.
        return newsList == null ? 0 : newsList.size();
    }

    // ------------------------------------------------------------------------------
    // MomentViewHolder.OnMomentActionListener
    // ------------------------------------------------------------------------------
    @Override
    public void onDelete(final int position) {
        // The loading indicator shown here is dismissed by both the success path and the error
        // path.
        activity.showLoadingResId(R.string.delete_ing);
        // The post tapped is the one removed, on the UI thread, after the server confirms the
        // delete. The list is then fully refreshed because later rows shift.
        final PhotoNews news = newsList.get(position);
        String newsId = String.valueOf(news.getNewsId());
        DeletePhotoRequest deleteRequest = new DeletePhotoRequest(activity, newsId);
        deleteRequest.setListener(new BaseRequest.ResultListener<RequestResult<List<Object>>>() {
            @Override
            public void onSuccess(RequestResult<List<Object>> requestResult) {
                // Status 0 means success; any other status goes to onError with the server
                // message, so one path dismisses the indicator and shows the toast.
                if (requestResult.getStatus() == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            newsList.remove(news);
                            activity.dismissLoading();
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    onError(requestResult.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String error) {
                // runOnUiThread posts the dismiss and toast to the main thread, where views may be
                // touched.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissLoading();
                        activity.showToast(error);
                    }
                });
            }
        });
        deleteRequest.enqueueWithNetworkCheck();
    }

    @Override
    public void onLikeClick(int position, boolean like) {
        String newsId = String.valueOf(newsList.get(position).getNewsId());
        PraiseRequest praiseRequest = new PraiseRequest(activity, like, newsId);
        praiseRequest.setListener(new BaseRequest.ResultListener<RequestResult<List<Object>>>() {

            @Override
            public void onSuccess(RequestResult<List<Object>> requestResult) {
                if (requestResult.getStatus() != 0) {
                    onError(requestResult.getCallback().getMsg());
                }
            }

            @Override
            public void onError(final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showToast(error);
                    }
                });
            }
        });
        praiseRequest.enqueueWithNetworkCheck();
    }

    // ------------------------------------------------------------------------------
    // MomentViewHolder.OnMomentActionListener
    // ------------------------------------------------------------------------------
    @Override
    public void onCommentButtonClick(int position) {
        // The comment button starts a new top-level comment, so there is no reply target.
        onCommentClick(position, null);
    }

    @Override
    public void onCommentClick(final int position, final CommentAndReply target) {
        // The post object is captured now, so the new comment is attached to this exact object
        // when the response arrives.
        final PhotoNews photoNews = newsList.get(position);
        // The dialog gets the target's nickname when replying and null for a new comment.
        String name = target != null ? target.getCommentNick() : null;
        commentDialog = new CommentInputDialog(activity, name, new CommentInputDialog.CommentListener() {
            @Override
            public void onCommentSend(String commentContent) {
                Log.i("xiaowang_debug", "点击发送评论:position=" + position);
                // The dialog is dismissed before validation, so it also closes when the input is
                // empty.
                commentDialog.dismiss();
                // Only an exactly empty string is rejected; text made only of spaces is still
                // sent.
                if ("".equals(commentContent)) {
                    activity.showToastResId(R.string.no_comment_content);
                } else {
                    CommentReqBean commentReqBean = new CommentReqBean();
                    // Only replies carry a comment id; a new comment sends just the photo id and
                    // the content.
                    if (target != null) {
                        commentReqBean.setCommentId(String.valueOf(target.getId()));
                    }
                    commentReqBean.setPhotoId(String.valueOf(photoNews.getNewsId()));
                    commentReqBean.setContent(commentContent);
                    CommentRequest commentRequest = new CommentRequest(activity, commentReqBean);

                    commentRequest.setListener(new BaseRequest.ResultListener<RequestResult<Comment>>() {

                        @Override
                        public void onSuccess(RequestResult<Comment> requestResult) {
                            if (requestResult.getStatus() == 0) {
                                Comment data = requestResult.getCallback().getData();
                                // A success status with no data is handled as an error with the
                                // generic busy message.
                                if (data == null) {
                                    onError(activity.getString(R.string.server_busy_try_later));
                                    return;
                                }
                                //更新UI
                                photoNews.setCommentCount(photoNews.getCommentCount() + 1);
                                List<Comment> comments = photoNews.getComments();
                                if (comments == null) {
                                    comments = new ArrayList<>();
                                    photoNews.setComments(comments);
                                }
                                String nickname = CurrentUser.getInstance().getProfileObj().getNickname();

                                if (target == null) {
                                    // 若是发表新评论，设置评论昵称
                                    data.setNickname(nickname);
                                    comments.add(data);
                                } else {
                                    // Selects which entry of comments gets the reply: getpIndex
                                    // when the target is itself a reply, getIndex when it is a
                                    // comment. For example, a reply target with pIndex 2 appends
                                    // to comments.get(2).
                                    int groupPosition = target.isReply() ? target.getpIndex() : target.getIndex();
                                    Reply reply = new Reply();
                                    reply.setId(data.getId());
                                    reply.setCommentedNick(target.getCommentNick());
                                    // The target's getCommentId is stored as the replied-to user
                                    // id; onCommentLongClick compares this same value with the
                                    // current user id.
                                    reply.setCommentedUid(target.getCommentId());
                                    reply.setCommentNick(nickname);
                                    reply.setCommentUid(CurrentUser.getInstance().getUserId());
                                    reply.setContent(data.getContent());
                                    reply.setPhotoId(data.getPhotoId());
                                    List<Reply> replys = comments.get(groupPosition).getReplys();
                                    if (replys == null) {
                                        replys = new ArrayList<>();
                                        comments.get(groupPosition).setReplys(replys);
                                    }
                                    replys.add(reply);
                                }

                                Log.e("tag", String.valueOf(getNewsList().get(position).getComments().size()));
                                // notifyItemChanged rebinds only this post's row, which picks up
                                // the new count and comment list.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        commentDialog.clearInput();
                                        activity.dismissLoading();
                                        notifyItemChanged(position);
                                    }
                                });
                            } else {
                                onError(requestResult.getCallback().getMsg());
                            }
                        }

                        @Override
                        public void onError(final String error) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.dismissLoading();
                                    activity.showToast(error);
                                }
                            });
                        }
                    });

                    // The loading indicator appears only after the input passed the empty check,
                    // just before the request is sent.
                    activity.showLoadingResId(R.string.release_comment);
                    commentRequest.enqueueWithNetworkCheck();
                }
            }
        });
        commentDialog.show();
    }

    @Override
    public void onAvatarClick(int position) {
        PhotoNews news = newsList.get(position);
        // A null entry is the footer, so it is ignored. Avatar clicks act only in mode 0: your own
        // avatar shows "不能点击自己" (cannot click yourself), a friend (is_friend > 0) opens
        // FriendActivity, and anyone else shows "不能查看非好友信息" (cannot view non-friend info).
        if (news != null) {
            long uid = news.getUid();
            if (listMode == 0) {
                if (CurrentUser.getInstance().getUserId() == uid) {
                    ToastHelper.showToast(activity, "不能点击自己");
                } else {
                    if (news.getIs_friend() > 0) {
                        FriendActivity.start(activity, news.getNickname(), String.valueOf(uid));
                    } else {
                        ToastHelper.showToast(activity, "不能查看非好友信息");
                    }
                }
            }
        }
    }

    @Override
    public void onShareClick(int position) {
        PhotoNews shareNews = newsList.get(position);
        // A null entry is the footer row, and tapping it shows a "loading, try again later" toast.
        if (shareNews == null) {
            ToastHelper.showToast(activity, "数据加载中，请稍后重试");
            return;
        }
        // The share content comes only from AppConfig constants and a fixed drawable; the post
        // itself is used only for the null check above.
        ShareUtils.shareWeb(activity,
                AppConfig.SHARE_DESCRIPTION,
                AppConfig.SHARE_DOMAIN,
                ShareUtils.createImage(activity, R.drawable.share_image),
                AppConfig.SHARE_URL,
                new UMShareListener() {
                    // All four share callbacks only write to the log and give the user no
                    // feedback.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.e("share", share_media.toString());
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.e("share", share_media.toString());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.e("share", share_media.toString());
                        // String.valueOf turns a null message into the text "null", which keeps
                        // Log.e from receiving null.
                        Log.e("share", String.valueOf(throwable.getMessage()));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.e("share", "onCancel");
                    }
                }
        );
    }

    @Override
    public void onReportClick(int position) {
        // Only a toast is shown here; no request is sent. The same holds for onShieldClick.
        ToastHelper.showToast(activity, "已举报");
    }

    @Override
    public void onShieldClick(int position) {
        ToastHelper.showToast(activity, "已屏蔽");
    }

    @Override
    public void onCommentLongClick(int groupPosition, int childPosition, CommentAndReply commentAndReply) {
        //删除评论或回复
        boolean isReply = commentAndReply.isReply();

        // Both branches run the same ownership check and differ only in the isReply flag they pass
        // on. Both ids are compared as strings, so ids of different numeric types still match by
        // value, for example 42 and 42L both give "42". Nothing happens when the item belongs to
        // someone else or no listener is set.
        if (isReply) {
            //操作的是回复评论，判断是否是自己的回复
            if (TextUtils.equals(String.valueOf(commentAndReply.getCommentId()), String.valueOf(CurrentUser.getInstance().getUserId()))) {
                if (actionListener != null) {
                    actionListener.onCommentAction(commentAndReply.getId(), groupPosition, childPosition, commentAndReply, true);
                }
            }
        } else {
            //操作的是评论，判断是不是自己的评论
            if (TextUtils.equals(String.valueOf(commentAndReply.getCommentId()), String.valueOf(CurrentUser.getInstance().getUserId()))) {
                if (actionListener != null) {
                    actionListener.onCommentAction(commentAndReply.getId(), groupPosition, childPosition, commentAndReply, false);
                }
            }
        }
    }

    /**
     * 判断是否是自己好友
     */
    private boolean isMyFriend(String displayedAccount) {
        // Checks whether the account is a friend using the NIM SDK's FriendService.
        return NIMClient.getService(FriendService.class).isMyFriend(displayedAccount);

    }

    public void updateDialogPosition(int commentItemTop) {
        // Takes effect only while a dialog is showing; it passes the comment item's top to
        // setHelpHeight.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.setHelpHeight(commentItemTop);
        }
    }

    public long getLastNewsId() {
        // Returns -1 when the list is empty or ends with a null footer entry. For example,
        // [A(105), null] gives -1, while [A(105)] gives 105.
        if (newsList.size() > 0) {
            PhotoNews lastNews = newsList.get(newsList.size() - 1);
            if (lastNews != null) {
                return lastNews.getNewsId();
            }
        }
        return -1;
    }

    public void setOnCommentActionListener(OnCommentActionListener onCommentActionListener) {
        this.actionListener = onCommentActionListener;
    }

    /**
     * Receives the comment or reply id, its group and child positions, the item itself, and
     * whether it is a reply.
     */
    public interface OnCommentActionListener {
        void onCommentAction(long commentId, int groupPosition, int childId, CommentAndReply commentAndReply, boolean isReply);
    }

    /**
     * Has no fields of its own; onBindViewHolder binds the header by casting itemView to
     * FriendHeadView.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ImageView loadingView;

        LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image that onBindViewHolder spins while more posts are loading.
            loadingView = itemView.findViewById(R.id.iv_list_tail_loading);
        }
    }
}
