/*
 * A RecyclerView row holder for one moment post, together with the two inner adapters that draw
 * its photo grid and its comment list. The constructor finds the views, attaches the adapters to
 * lists that the holder owns, hides header or footer parts according to viewType, and routes every
 * button tap through its own onClick. The outer adapter fills the holder through the setters and
 * then calls notifyDataSetChanged, since setImageUrls and setComments only refill the lists
 * without redrawing. setComments flattens comments and their replies into one list, each reply
 * placed after its parent. Each user action is passed to an OnMomentActionListener with the stored
 * row position, and tapping a nickname in a comment requests that user's info before opening their
 * profile.
 */
package cn.evmerix.xiaowang.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.FriendInfoRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.dataBean.CommentAndReply;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.responseBean.Comment;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendUserInfo;
import cn.evmerix.xiaowang.dataBean.responseBean.Reply;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.ui.activity.FriendActivity;
import cn.evmerix.xiaowang.ui.activity.ImageBrowserActivity;
import cn.evmerix.xiaowang.ui.dialog.DeletePhotoDialog;
import cn.evmerix.xiaowang.ui.view.DebouncedLinkMovement;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈的item布局ViewHolder
 */
class MomentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final float TEXT_SIZE = 14f;
    private Activity activity;
    /**
     * Picks the layout variant: 0 hides the bottom time, while 1 and 2 hide the avatar, nickname
     * and top time; any other value hides nothing.
     */
    private int viewType;

    private TextView contentView;
    private GridView photoGrid;
    private TextView timeView;
    private TextView deleteView;
    private ImageView shareView;
    private ImageView reportView;
    private ImageView shieldView;
    private TextView likeView;
    private TextView commentButton;
    private RecyclerView commentList;
    private CircleImageView avatarView;
    private TextView tvNickname;
    private TextView topTimeView;

    private ImageGridAdapter imageAdapter;
    private CommentListAdapter commentAdapter;
    /**
     * Created once and cleared and refilled on each bind, so the grid adapter, which reads this
     * field directly, always sees the current photos.
     */
    private List<String> imageUrls;//图片列表
    private List<CommentAndReply> comments;//评论列表
    /**
     * Set by the outer adapter on each bind, and used as the row index in every listener callback,
     * including those fired from the inner comment rows.
     */
    private int position;//item位置，用来监听方法
    private OnMomentActionListener listener;

    private ConstraintLayout itemLayout;

    MomentViewHolder(View itemView, Activity activity, int viewType) {
        super(itemView);
        this.activity = activity;
        this.viewType = viewType;

        // The lists are created before the adapters below, since both adapters read them for their
        // counts and items.
        imageUrls = new ArrayList<>();
        comments = new ArrayList<>();
        contentView = (TextView) itemView.findViewById(R.id.tv_photos_item_content);
        photoGrid = (GridView) itemView.findViewById(R.id.gv_photos_item_photos);
        timeView = (TextView) itemView.findViewById(R.id.tv_photos_item_time);
        deleteView = (TextView) itemView.findViewById(R.id.tv_photos_item_delete);
        shareView = (ImageView) itemView.findViewById(R.id.iv_photos_item_share);
        reportView = (ImageView) itemView.findViewById(R.id.iv_photos_item_report);
        shieldView = (ImageView) itemView.findViewById(R.id.iv_photos_item_shield);
        likeView = (TextView) itemView.findViewById(R.id.tv_photos_item_like);
        commentButton = (TextView) itemView.findViewById(R.id.tv_photos_item_comment);
        commentList = (RecyclerView) itemView.findViewById(R.id.rv_photos_item_comments);
        avatarView = (CircleImageView) itemView.findViewById(R.id.civ_photos_item_avatar);
        tvNickname = itemView.findViewById(R.id.tv_photos_item_nickname);
        topTimeView = itemView.findViewById(R.id.tv_photos_item_top_time);
        itemLayout = itemView.findViewById(R.id.cl_item);//整个item

        imageAdapter = new ImageGridAdapter();
        photoGrid.setAdapter(imageAdapter);
        commentList.setLayoutManager(new LinearLayoutManager(activity));
        commentAdapter = new CommentListAdapter();
        commentList.setAdapter(commentAdapter);

        //0：隐藏底部时间；1、2：隐藏头像、昵称和顶部时间
        switch (viewType) {
            case 0:
                timeView.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                avatarView.setVisibility(View.GONE);
                tvNickname.setVisibility(View.GONE);
                topTimeView.setVisibility(View.GONE);
                break;
        }

        // All eight click targets share this holder's onClick, which tells them apart by view id.
        deleteView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        itemLayout.setOnClickListener(this);
        shareView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        shieldView.setOnClickListener(this);
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Only refills the list and sets visibility; the grid redraws when notifyDataSetChanged is
     * called.
     */
    void setImageUrls(List<String> photos) {
        imageUrls.clear();
        if (photos != null && photos.size() > 0) {
            photoGrid.setVisibility(View.VISIBLE);
            imageUrls.addAll(photos);
        } else {
            photoGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Needed after setImageUrls and setComments, since neither of those notifies its adapter.
     */
    void notifyDataSetChanged() {
        imageAdapter.notifyDataSetChanged();
        commentAdapter.notifyDataSetChanged();
    }

    void setNickname(String name) {
        tvNickname.setText(name);
    }
    /**
     * For type 0 only the top time is written, because the bottom one is hidden. Types 1 and 2
     * write both views. Any other type writes neither.
     */
    void setTime(String time) {
        switch (viewType) {
            case 0:
                topTimeView.setText(time);
                break;
            case 1:
            case 2:
                timeView.setText(time);
                topTimeView.setText(time);
                break;
        }

    }

    void setDeleteVisible(boolean visible) {
        deleteView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setReportVisible(boolean visible) {
        reportView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShieldVisible(boolean visible) {
        shieldView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * onClick parses this text back into an int, so the label must hold a plain integer.
     */
    void setLikeCount(int count) {
        likeView.setText(String.valueOf(count));
    }

    void setCommentCount(int count) {
        commentButton.setText(String.valueOf(count));
    }

    void setAvatar(String avatar) {
        ImageLoader.with(activity)
                .load(avatar)
                .placeholder(R.mipmap.icon_head2)
                .error(R.mipmap.icon_head2)
                .into(avatarView);
    }

    /**
     * 刷新图片布局
     */
    void refreshPhotos() {
        photoGrid.requestLayout();
    }

    /**
     * Example: comment C0 with replies R0 and R1, then comment C1 with no replies, gives the flat
     * list [C0, R0, R1, C1]. R0 is read with indices (0, 0) and R1 with (1, 0), meaning reply
     * index and parent comment index.
     */
    void setComments(List<Comment> commentList) {
        comments.clear();
        if (commentList != null && commentList.size() > 0) {
            this.commentList.setVisibility(View.VISIBLE);
            for (int i = 0; i < commentList.size(); i++) {
                Comment comment = commentList.get(i);
                List<Reply> replyList = comment.getReplys();
                CommentAndReply commentAndReply = new CommentAndReply();
                commentAndReply.readCommentObj(comment, i);
                comments.add(commentAndReply);
                // A comment with a null or empty reply list adds only its own entry.
                if (replyList == null || replyList.size() <= 0) {
                    continue;
                }
                for (int j = 0; j < replyList.size(); j++) {
                    Reply reply = replyList.get(j);
                    CommentAndReply replyItem = new CommentAndReply();
                    replyItem.readReplyObj(reply, j, i);//回复的二级index，回复的一级评论index
                    comments.add(replyItem);
                }
            }
        } else {
            this.commentList.setVisibility(View.GONE);
        }
    }

    void setListener(OnMomentActionListener listener) {
        this.listener = listener;
    }

    void setLiked(boolean liked) {
        likeView.setSelected(liked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photos_item_delete://删除
                DeletePhotoDialog deleteDialog = new DeletePhotoDialog(activity);
                deleteDialog.setListener(new DeletePhotoDialog.DeleteListener() {
                    @Override
                    public void delete() {
                        if (listener != null) {
                            listener.onDelete(position);
                        }
                    }
                });
                deleteDialog.show();
                break;
            case R.id.tv_photos_item_like://点赞
                // The count is updated on screen right away, before the listener hears of it.
                // Example: label "5" and not selected gives isLiked true, label "6" and selected.
                // Tapping again gives "5" and unselected.
                boolean isLiked = !likeView.isSelected();
                // Throws NumberFormatException if the label is not a whole number.
                int likeCount = Integer.parseInt(likeView.getText().toString());
                if (isLiked) {
                    //点赞
                    likeCount ++;
                } else {
                    //取消点赞
                    likeCount --;
                }
                likeView.setText(String.valueOf(likeCount));
                likeView.setSelected(isLiked);
                if (listener != null) {
                    listener.onLikeClick(position, isLiked);
                }
                break;
            case R.id.tv_photos_item_comment://评论
                if (listener != null) {
                    listener.onCommentButtonClick(position);
                }
                break;
            case R.id.civ_photos_item_avatar://头像
                if (listener != null) {
                    listener.onAvatarClick(position);
                }
                break;
            // A tap on the whole item is reported through onAvatarClick, the same callback the
            // avatar uses.
            case R.id.cl_item://整个item
                if (listener != null) {
                    listener.onAvatarClick(position);
                }
                break;
            case R.id.iv_photos_item_share://分享
                if (listener != null) {
                    listener.onShareClick(position);
                }
                break;
            case R.id.iv_photos_item_report://举报
                if (listener != null) {
                    listener.onReportClick(position);
                }
                break;
            case R.id.iv_photos_item_shield://屏蔽
                if (listener != null) {
                    listener.onShieldClick(position);
                }
                break;
        }
    }

    //判断是否好友
    private boolean isFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    /**
     * Blocks opening one's own profile by comparing the account with the current user id turned
     * into a string. Otherwise it requests the friend's info and opens FriendActivity only if the
     * request succeeds.
     */
    private void openUserProfile(String nick, String account) {

        if (TextUtils.equals(CurrentUser.getInstance().getUserId()+"", account)){//自己的昵称点击
            ToastHelper.showToast(activity, "不能点击自己");
            return;
        }

        FriendInfoRequest friendInfoRequest = new FriendInfoRequest(activity, account);
        friendInfoRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object response) {
                // An unchecked cast: the response is assumed to be a RequestResult of
                // FriendUserInfo.
                RequestResult<FriendUserInfo> result = (RequestResult<FriendUserInfo>) response;
                handleResponse(result);
            }

            public void handleResponse(RequestResult<FriendUserInfo> result) {
                // Status 0 opens the profile with the nickname and account passed in. Any other
                // status shows the callback's message through onError.
                if (0 == result.getStatus()) {
                    FriendActivity.start(activity, nick, account);
                } else {
                    onError(result.getCallback().getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                // The toast is posted to the UI thread, so it works whichever thread delivers the
                // error.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(activity, msg);
                    }
                });
            }
        });
        friendInfoRequest.enqueueWithNetworkCheck();
    }

    /**
     * Backs the photo grid straight from the holder's imageUrls list, so its count and items
     * follow the latest setImageUrls call.
     */
    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView image;
            // Reuses the recycled cell when the GridView supplies one, and only builds a new
            // ImageView otherwise.
            if (convertView == null) {
                image = createImageView();
            } else {
                image = (ImageView) convertView;
            }
            ImageLoader.with(activity)
                    .load(imageUrls.get(position))
                    .placeholder(R.mipmap.pic_home)
                    .error(R.mipmap.pic_home)
                    .into(image);

            // The listener is set again on every call, so a reused cell opens the browser at its
            // current position, not its old one.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//九宫图
                    // The cast holds because imageUrls is created as an ArrayList in the
                    // constructor.
                    ImageBrowserActivity.launchWithUrls(activity, (ArrayList<String>)imageUrls, position);
                }
            });
            return image;
        }

        private ImageView createImageView() {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int margin = activity.getResources().getDimensionPixelOffset(R.dimen.qb_px_46);
            // Cells are square-ish thirds of the screen less a margin. Example: a 1080 px screen
            // with a 60 px margin gives (1080 - 60) / 3 = 340 px height. Integer division drops
            // any remainder.
            int imageWidth = (AppUtils.getScreenWidth(activity) - margin)/3;
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,imageWidth));
            return image;
        }
    }

    //评论列表Adapter
    private class CommentListAdapter extends RecyclerView.Adapter {

        /**
         * These are view type codes for this inner adapter only; they are separate from the
         * holder's own viewType field.
         */
        private final int viewTypeComment = 1001;//一级评论布局
        private final int viewTypeReply = 1002;//二级回复布局

        abstract class BaseCommentHolder extends RecyclerView.ViewHolder {
            public BaseCommentHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        /**
         * 二级回复ViewHolder
         */
        private class ReplyHolder extends BaseCommentHolder implements View.OnClickListener {
            private TextView replyNickView;
            private ReplyHolder(@NonNull View itemView) {
                super(itemView);
                replyNickView = itemView.findViewById(R.id.tv_commented_item_nickname1);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The adapter position indexes the flat list, so the item passed to the listener
                // is the reply itself. The first argument is the outer moment position.
                int replyPos = getAdapterPosition();
                int commentPos = position;
                if (listener != null) {
                    listener.onCommentClick(commentPos, comments.get(replyPos));
                }
            }
        }

        /**
         * 一级评论ViewHolder
         */
        private class CommentHolder extends BaseCommentHolder implements View.OnClickListener {
            private TextView name;
            private TextView contentView;

            private CommentHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                name = (TextView) itemView.findViewById(R.id.tv_comment_item_nickname);
                contentView = (TextView) itemView.findViewById(R.id.tv_comment_item_content);
            }

            @Override
            public void onClick(View v) {
                // Indexes the same flat list as replies do, so the entry passed is the tapped
                // top-level comment.
                int commentPos = getAdapterPosition();
                int photoPos = position;
                if (listener != null) {
                    listener.onCommentClick(photoPos, comments.get(commentPos));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (isReplyAt(position)) {
                return viewTypeReply;
            }
            return viewTypeComment;//一级评论
        }

        public BaseCommentHolder createCommentViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseCommentHolder viewHolder;
            if (viewType == viewTypeComment) {
                viewHolder = new CommentHolder(LayoutInflater.from(activity).inflate(R.layout.item_comment,parent,false));
            } else {
                viewHolder = new ReplyHolder(LayoutInflater.from(activity).inflate(R.layout.item_commented,parent,false));
            }
            return viewHolder;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createCommentViewHolder(parent, viewType);
        }

        public void bindCommentViewHolder(@NonNull BaseCommentHolder holder, int position) {
            CommentAndReply commentAndReply = comments.get(position);
            int viewType = getItemViewType(position);
            switch (viewType) {

                // Binds a top-level comment. Its name opens the author's profile, and a long press
                // on either the name or the content reports the comment through
                // onCommentLongClick.
                case viewTypeComment://一级评论
                    CommentHolder commentHolder = (CommentHolder) holder;
                    // The ": " suffix is added here, so the name and content views read as one
                    // line.
                    commentHolder.name.setText(commentAndReply.getCommentNick() + ": ");
                    commentHolder.contentView.setText(commentAndReply.getContent());
                    commentHolder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            openUserProfile(commentAndReply.getCommentNick(),String.valueOf(commentAndReply.getCommentId()));
                        }
                    });

                    commentHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null) {
                                int commentPos = position;
                                int photoPos = MomentViewHolder.this.position;
                                // For a top-level comment the second argument comes from getIndex.
                                // The reply branch below uses getpIndex instead.
                                listener.onCommentLongClick(photoPos, comments.get(commentPos).getIndex(), comments.get(commentPos));
                            }
                            return true;
                        }
                    });
                    commentHolder.name.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null) {
                                int commentPos = position;
                                int photoPos = MomentViewHolder.this.position;
                                listener.onCommentLongClick(photoPos, comments.get(commentPos).getIndex(), comments.get(commentPos));
                            }
                            return true;
                        }
                    });
                    break;
                case viewTypeReply://二级回复
                    ReplyHolder replyHolder = (ReplyHolder) holder;
                    replyHolder.replyNickView.setText(commentAndReply.getCommentNick());

                    // Builds one styled line: replier, then the literal "回复", then the replied-to
                    // name with ": ", then the content. Example: "Li", "Wang", "hi" gives
                    // "Li回复Wang: hi". Characters 0–2 open Li's profile, and the "Wang: " span,
                    // colon included, opens Wang's.
                    String replyAuthor = commentAndReply.getCommentNick();
                    String repliedAuthor = commentAndReply.getCommentedNick() + ": ";
                    String content = commentAndReply.getContent();
                    final SpannableStringBuilder sp = new SpannableStringBuilder();
                    sp.append(replyAuthor);
                    // A fixed colour span and a ClickableSpan cover the same range. The
                    // ClickableSpan's updateDrawState also sets the colour and removes the default
                    // underline.
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#3A75FD")),0,replyAuthor.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    sp.setSpan(new ClickableSpan() {//评论人昵称
                        @Override
                        public void onClick(@NonNull View widget) {
                            openUserProfile(commentAndReply.getCommentNick(),String.valueOf(commentAndReply.getCommentId()));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(activity.getResources().getColor(R.color.colorBlueFont));
                            ds.setUnderlineText(false);
                        }

                    },0,replyAuthor.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Plain text with no span, so this word is neither coloured nor clickable.
                    sp.append("回复");

                    // Built as its own SpannableString so its spans start at 0. Appending it keeps
                    // them on the right characters after the text before it.
                    SpannableString repliedAuthorSpan = new SpannableString(repliedAuthor);
                    repliedAuthorSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#3A75FD")), 0, repliedAuthor.length(),0);
                    repliedAuthorSpan.setSpan(new ClickableSpan() {//被评论人昵称

                        @Override
                        public void onClick(View widget) {
                            openUserProfile(commentAndReply.getCommentedNick(),String.valueOf(commentAndReply.getCommentedId()));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(activity.getResources().getColor(R.color.colorBlueFont));
                            ds.setUnderlineText(false);
                        }

                    },0,repliedAuthor.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    sp.append(repliedAuthorSpan);
                    sp.append(content);

                    // Replaces the plain nickname set above with the full styled line.
                    replyHolder.replyNickView.setText(sp);
                    // Sets the colour shown behind a span while it is pressed.
                    replyHolder.replyNickView.setHighlightColor(activity.getResources().getColor(android.R.color.black));
                    // A TextView passes taps to ClickableSpans only when a link-handling movement
                    // method is set.
                    replyHolder.replyNickView.setMovementMethod(DebouncedLinkMovement.getSharedInstance());

                    replyHolder.replyNickView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null) {
                                int commentPos = position;
                                int photoPos = MomentViewHolder.this.position;
                                listener.onCommentLongClick(photoPos, comments.get(commentPos).getpIndex(), comments.get(commentPos));//set回复的二级index
                            }
                            return true;
                        }
                    });
                    break;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only returns CommentHolder or ReplyHolder,
            // both BaseCommentHolder subclasses.
            bindCommentViewHolder((BaseCommentHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        /**
         * Drives getItemViewType: a reply entry gets the reply layout, and every other entry gets
         * the comment layout.
         */
        private boolean isReplyAt(int position) {
            return comments.get(position).isReply();
        }

    }

    /**
     * Callbacks for user actions on a moment item. Each one gets the outer row position last
     * stored with setPosition.
     */
    interface OnMomentActionListener {

        void onDelete(int position);

        void onLikeClick(int position, boolean isLike);

        void onCommentButtonClick(int position);

        void onCommentClick(int position, CommentAndReply firstComment);//点击评论

        void onCommentLongClick(int position, int index, CommentAndReply firstComment);//长按评论，position朋友圈item，index回复的一级评论编号，

        void onAvatarClick(int position);

        void onShareClick(int position);

        void onReportClick(int position);

        void onShieldClick(int position);
    }

}
