/*
 * Shows either the paged friend list or the blacklist, chosen by the isFriends argument. The first
 * load and pull-to-refresh request page 1 and replace the list; in friend mode, scrolling to the
 * last row appends a null entry, drawn by the adapter as a spinning tail, and requests the next
 * page. Both go through requestFriends, whose callbacks update page and totalPage, then on the UI
 * thread drop the tail or clear the list before adding results, steered by the shared loading and
 * loadingMore flags. In blacklist mode a row's remove button clears the entry on the server and in
 * the NIM SDK.
 */
package cn.evmerix.xiaowang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import android.widget.Toast;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendAndBlack;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendsListRespBean;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.CancelBlackRequest;
import cn.evmerix.xiaowang.net.request.FriendListRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;
import cn.evmerix.xiaowang.ui.activity.FriendActivity;
import cn.evmerix.xiaowang.ui.activity.FriendsActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Sent as pageSize with every friend-mode request; blacklist requests carry no paging
	 * parameters.
	 */
	private static final int PAGE_SIZE = 20;
	public static final String KEY_FRIENDS = "friends";
	public static final String KEY_IS_FRIENDS = "isFriends";
	public static final int MODE_FRIENDS = 1;
	public static final int MODE_BLACKLIST = 2;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private List<FriendAndBlack> friends;
	private FriendsAdapter adapter;
	/**
	 * True from the start of any request until its callback runs on the UI thread; the scroll
	 * listener does not start a next page while it is set.
	 */
	private boolean loading = false;
	private boolean isFriends = true;
	/**
	 * Tells the callbacks whether the reply is for a next page, so they remove the null tail, or
	 * for page 1, so they stop the refresh spinner and replace the list.
	 */
	private boolean loadingMore = false;
	/**
	 * Overwritten with the server's current page after each success, so the next page is that
	 * value plus one; a failed next page puts it back.
	 */
	private int page = 1;
	/**
	 * Read from each successful reply; next pages are requested only while page is below it.
	 */
	private int totalPage = 1;

	/**
	 * Passing the flag through the arguments Bundle lets it be restored when the system recreates
	 * the fragment.
	 */
	public static FriendsFragment newInstance(boolean isFriends) {
		Bundle args = new Bundle();
		args.putBoolean(KEY_IS_FRIENDS, isFriends);
		FriendsFragment fragment = new FriendsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			isFriends = getArguments().getBoolean(KEY_IS_FRIENDS);
		}
		// The adapter and all callbacks share this one list; it is cleared and refilled, never
		// replaced.
		friends = new ArrayList<>();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_friends, container, false);
		refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_friends_fragment_list);
		recyclerView = (RecyclerView) v.findViewById(R.id.rv_friends_fragment_list);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter and refresh listener must exist before reload, because reload starts the
		// spinner and its reply notifies the adapter.
		setupRecyclerView();
		reload();
		setupScrollListener();
	}

	private void setupScrollListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				boolean lastItemVisible = false;
				// Fires when the last fully visible row is the last list entry and the server has
				// pages left. The loading check stops a second tail and request while one is pending.
				if(!loading && isFriends && page < totalPage && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == friends.size() -1 ){
					lastItemVisible = true;
				}
				if(lastItemVisible){
					Log.i("xiaowang_debug", "滚到底了");
					loadNextPage();
				}
			}

		});
	}

	/**
	 * Resets loadingMore so the reply is treated as a fresh first page; the page field itself is
	 * only updated when the reply arrives.
	 */
	public void loadFirstPage(boolean showRefreash) {
		if(showRefreash)refreshLayout.setRefreshing(true);
		loading = true;
		loadingMore = false;
		requestFriends(1);

	}

	public void reload() {
		loadFirstPage(true);
	}

	private void setupRecyclerView() {
		refreshLayout.setOnRefreshListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new FriendsAdapter();
		recyclerView.setAdapter(adapter);
	}

	private void loadNextPage() {
		loading = true;
		// The null entry is the loading tail; it must stay last, since removeLoadingTail drops
		// whatever entry is last.
		friends.add(null);
		adapter.notifyDataSetChanged();
		loadingMore = true;
		// page is raised before the request, e.g. from 2 to 3; a success overwrites it with the
		// server's current page, and a failure sets it back to 2.
		requestFriends(++page);
	}

	private void removeLoadingTail(){
		friends.remove(friends.size() - 1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		loading = true;
		loadingMore = false;
		requestFriends(1);
	}

	/**
	 * The parameter shadows the page field; the callbacks below that write the field name it as
	 * FriendsFragment.this.page.
	 */
	private void requestFriends(int page) {
		loading = true;
		FriendListRequest request;
		if(isFriends){
			PageReqBean params = new PageReqBean();
			params.setPage(String.valueOf(page));
			params.setPageSize(String.valueOf(PAGE_SIZE));
			request = new FriendListRequest(getActivity(), params);
		}else{
			// Blacklist requests use the constructor without paging parameters, so the page number
			// is not sent here.
			request = new FriendListRequest(getActivity());
		}
		request.setListener(new BaseRequest.ResultListener<RequestResult<FriendsListRespBean>>() {
			@Override
			public void onSuccess(RequestResult<FriendsListRespBean> callback) {
				// Status 0 is the only status treated as success; any other goes to onError with
				// the server's message.
				if(callback.getStatus() == 0) {
					final FriendsListRespBean response = callback.getCallback().getData();
					if (response != null) {
						// For example currPage "3" with totalPage "3" stops further scroll loads,
						// since page < totalPage is then false; Integer.parseInt throws
						// NumberFormatException if either string is not a number.
						FriendsFragment.this.page = Integer.parseInt(response.getPage().getCurrPage());
						totalPage = Integer.parseInt(response.getPage().getTotalPage());
					}else{
						// A success without data is reported like a failure, through the same
						// error path.
						onError(getString(R.string.server_busy_try_later));
						return;
					}
					// runOnUiThread needs the activity, so a reply arriving after the fragment is
					// detached is dropped here.
					if (getActivity() == null) {
						new Exception("getActivity() == null").printStackTrace();
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							List<FriendAndBlack> result = response.getFriends();
							boolean isEmpty = result == null || result.size() == 0;
							// On a next page the tail is removed before results are appended, so
							// the new rows follow the old ones.
							if(loadingMore){
								FriendsFragment.this.removeLoadingTail();
							}else {
								refreshLayout.setRefreshing(false);
								friends.clear();
							}
							// A null or empty result on a first page still leaves the list
							// cleared, so it shows empty.
							if(!isEmpty) {
								friends.addAll(result);
							}
							adapter.notifyDataSetChanged();
							loading = false;
						}
					});
				}else{
					onError(callback.getCallback().getMsg());
				}
			}

			@Override
			public void onError(final String errorData) {
				if (getActivity() == null) {
					new Exception("getActivity() == null").printStackTrace();
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Inside this callback page is requestFriends' parameter, so a failed
						// request for page 3 sets the field back to 2.
						if(loadingMore) {
							// The failed page is asked for again on the next scroll to the bottom.
							FriendsFragment.this.page = page - 1;
							FriendsFragment.this.removeLoadingTail();
						}else{
							refreshLayout.setRefreshing(false);
						}
						Toast.makeText(getActivity(), errorData, Toast.LENGTH_SHORT).show();
						// Clearing the flag lets the scroll listener start a new request.
						loading = false;
					}
				});
			}
		});
		request.enqueueWithNetworkCheck();

	}

	private class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * getItemViewType maps a null list entry to TYPE_TAIL and every other entry to TYPE_ITEM.
		 */
		private static final int TYPE_TAIL = 0;
		private static final int TYPE_ITEM = 1;

		@Override
		public int getItemViewType(int position) {
			if(friends.get(position) == null){
				return TYPE_TAIL;
			}else{
				return TYPE_ITEM;
			}
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			if(viewType == TYPE_TAIL){
				View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_tail_item, parent, false);
				return new TailViewHolder(v);
			}
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_friends, parent, false);
			return new FriendViewHolder(v);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if(holder instanceof TailViewHolder){
				// A new rotation is started each time a tail row is bound.
				RotateAnimation loadingAnim = AppUtils.createRotateAnimation();
				((TailViewHolder) holder).loadingIcon.startAnimation(loadingAnim);
			}else if(holder instanceof FriendViewHolder) {
				FriendViewHolder friendViewHolder = ((FriendViewHolder) holder);
				friendViewHolder.tvNickname.setText(friends.get(position).getNickname());
				// A reused holder may still show the remove button it showed for another entry.
				friendViewHolder.removeButton.setVisibility(View.GONE);
				// Without an activity the avatar is not loaded, but the nickname has already been
				// set.
				if (getActivity() == null) {
					new Exception("getActivity() == null").printStackTrace();
					return;
				}
				ImageLoader.with(getActivity())
						.load(friends.get(position).getAvatar())
						.placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
						.into(friendViewHolder.portrait);
			}
		}

		@Override
		public int getItemCount() {
			// Guards the window before onCreate has created the list.
			return friends == null ? 0 : friends.size();
		}

		private class TailViewHolder extends RecyclerView.ViewHolder {
			private ImageView loadingIcon;

			TailViewHolder(@NonNull View itemView) {
				super(itemView);
				loadingIcon = (ImageView) itemView.findViewById(R.id.iv_list_tail_loading);
			}
		}

		private class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			private CircleImageView portrait;
			private TextView tvNickname;
			private TextView removeButton;

			FriendViewHolder(@NonNull View itemView) {
				super(itemView);
				portrait = (CircleImageView) itemView.findViewById(R.id.civ_friends_item_portrait);
				tvNickname = (TextView) itemView.findViewById(R.id.tv_friends_item_nickname);
				removeButton = (TextView) itemView.findViewById(R.id.tv_friends_item_remove);
				portrait.setOnClickListener(this);
				itemView.setOnClickListener(this);
				tvNickname.setOnClickListener(this);
				removeButton.setVisibility(View.GONE);
				// Only blacklist rows wire up the remove button; in friend mode it stays hidden
				// and unclickable.
				if(!isFriends)removeButton.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				FragmentActivity activity = FriendsFragment.this.getActivity();
				if(activity == null){
					new Exception("getActivity() == null").printStackTrace();
					if (getContext() != null) {
						Toast.makeText(getContext(), R.string.app_exception, Toast.LENGTH_SHORT).show();
					}else{
						new Exception("getContext() == null").printStackTrace();
					}
					return;
				}
				int position = getAdapterPosition();
				Log.i("xiaowang_debug", "position = " + position);
				// getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has no
				// current adapter position, e.g. during a pending layout.
				if(position == -1)return;
				int uid = friends.get(position).getUid();
				// A uid of 0 is treated as no user, so the click does nothing.
				if (uid == 0) return;
				String uidStr = String.valueOf(uid);
				// The portrait opens FriendActivity with request code 1 in both modes; other taps
				// on the row do the same only in friend mode, and toggle the remove button in
				// blacklist mode.
				if(v.getId() == R.id.civ_friends_item_portrait) {
					Intent i = new Intent(activity, FriendActivity.class);
					i.putExtra("uid", uidStr);
					i.putExtra("nick", friends.get(position).getNickname());
					activity.startActivityForResult(i, 1);
				}else if(v.getId() == R.id.tv_friends_item_remove){
					// The button is hidden before the request, so after a failed removal the row
					// stays without it until tapped again.
					removeButton.setVisibility(View.GONE);
					confirmRemove();
				} else {
					if(isFriends) {
						Intent i = new Intent(activity, FriendActivity.class);
						i.putExtra("uid", uidStr);
						i.putExtra("nick", friends.get(position).getNickname());
						activity.startActivityForResult(i, 1);
					}else{
						if(removeButton.getVisibility() == View.GONE){
							removeButton.setVisibility(View.VISIBLE);
						}else{
							removeButton.setVisibility(View.GONE);
						}
					}
				}
			}

			private void confirmRemove() {
				int pos = getAdapterPosition();
				final FriendAndBlack friend = friends.get(pos);
				// The server call comes first; the NIM blacklist is only updated after it reports
				// status 0.
				CancelBlackRequest request = new CancelBlackRequest(getActivity(), String.valueOf(friend.getUid()));
				request.setListener(new BaseRequest.ResultListener<RequestResult<List<Object>>>() {
					@Override
					public void onSuccess(RequestResult<List<Object>> callback) {
						if(callback.getStatus() == 0){
							if(getActivity() != null){
								final String accountId = String.valueOf(friend.getUid());
								getActivity().runOnUiThread(new Runnable(){
									@Override
									public void run() {
										removeFromBlacklist(friend, accountId);
									}
								});
							}
						}else{
							onError(callback.getCallback().getMsg());
						}
					}

					@Override
					public void onError(final String errorData) {
						// Both a request error and a non-zero status end here, closing the loading
						// indicator opened before the request.
						if(getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									((BaseActivity) getActivity()).dismissLoading();
									((BaseActivity) getActivity()).showToast(errorData);
								}
							});
						}
					}
				});
				// The loading indicator shown here is closed by the error path or by the NIM
				// callbacks in removeFromBlacklist.
				if(getActivity() != null)((BaseActivity)getActivity()).showLoadingResId(R.string.remove_ing);
				request.enqueueWithNetworkCheck();
			}

			private void removeFromBlacklist(final FriendAndBlack friend, String accountId) {
				// The NIM account id is the uid with an sn_ prefix, e.g. uid 42 becomes sn_42. The
				// callbacks cast the host to BaseActivity, and on success to FriendsActivity for
				// refreshContracts(false), so the fragment must live in a FriendsActivity.
				NIMClient.getService(FriendService.class).removeFromBlackList("sn_" + accountId).setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
						((BaseActivity)getActivity()).dismissLoading();
						// Removes the entry the request was for, wherever the list has moved it since.
						friends.remove(friend);
						adapter.notifyDataSetChanged();
						((FriendsActivity)getActivity()).refreshContracts(false);
					}

					@Override
					public void onFailed(int code) {
						((BaseActivity)getActivity()).dismissLoading();
						((BaseActivity)getActivity()).showToast("移出黑名单失败");
					}

					@Override
					public void onException(Throwable exception) {
						((BaseActivity)getActivity()).dismissLoading();
						((BaseActivity)getActivity()).showToast("移出黑名单失败");
					}
				});
			}
		}
	}
}
