/*
 * Loads the whole friend list page by page and shows it sorted by initial letter in a
 * pull-to-refresh list. Both the first load and a pull call requestFriends at page 1 with a fresh
 * accumulator. Each successful page is appended to it and the next page is requested, until the
 * server's total page count is reached. Then the result is sorted and copied into the adapter's
 * list on the UI thread. Tapping a row opens the friend's screen with that friend's id and
 * nickname.
 */
package cn.evmerix.xiaowang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.requestBean.PageReqBean;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendAndBlack;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendsListRespBean;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.FriendListRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.ui.activity.FriendActivity;
import cn.evmerix.xiaowang.ui.adapter.FriendSortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录：全部好友按首字母 A-Z 排列，同一字母的第一项带字母标题
 */
public class ContractFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final int PAGE_SIZE = 20;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter holds this same list, so it is cleared and refilled, never replaced.
     */
    private final List<FriendAndBlack> friends = new ArrayList<>();
    private FriendSortAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friends, container, false);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_friends_fragment_list);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_friends_fragment_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FriendSortAdapter(getActivity(), friends);
        adapter.setOnItemClickListener(new FriendSortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent i = new Intent(getActivity(), FriendActivity.class);
                // The uid is passed as a string. The opened screen's result goes to the hosting
                // Activity under request code 1, not to this fragment.
                i.putExtra(FriendActivity.EXTRA_UID, String.valueOf(friends.get(pos).getUid()));
                i.putExtra(FriendActivity.EXTRA_NICK, friends.get(pos).getNickname());
                getActivity().startActivityForResult(i, 1);
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so refreshLayout already exists when loadFirstPage shows
        // the spinner.
        loadFirstPage(true);
    }

    /**
     * 从第一页起加载全部好友
     *
     * @param showRefresh 是否显示刷新动画
     */
    public void loadFirstPage(boolean showRefresh) {
        if (showRefresh) refreshLayout.setRefreshing(true);
        requestFriends(1, new ArrayList<FriendAndBlack>());
    }

    @Override
    public void onRefresh() {
        // The pull gesture already shows the spinner, so only the request is started.
        requestFriends(1, new ArrayList<FriendAndBlack>());
    }

    // Pages are fetched one after another into loaded; the list is sorted and shown once the last page is in.
    private void requestFriends(final int page, final List<FriendAndBlack> loaded) {
        PageReqBean params = new PageReqBean();
        params.setPage(String.valueOf(page));
        params.setPageSize(String.valueOf(PAGE_SIZE));
        FriendListRequest request = new FriendListRequest(getActivity(), params);
        request.setListener(new BaseRequest.ResultListener<RequestResult<FriendsListRespBean>>() {
            @Override
            public void onSuccess(RequestResult<FriendsListRespBean> result) {
                // A non-zero status is handled like a network error: the server's message is shown
                // as a toast.
                if (result.getStatus() != 0) {
                    onError(result.getCallback().getMsg());
                    return;
                }
                FriendsListRespBean data = result.getCallback().getData();
                if (data.getFriends() != null) loaded.addAll(data.getFriends());
                // The total page count arrives as text and is parsed for every page. For example,
                // with 45 friends at 20 a page the total is 3: pages 1 and 2 request the next
                // page, and page 3 goes on to sorting.
                if (page < Integer.parseInt(data.getPage().getTotalPage())) {
                    requestFriends(page + 1, loaded);
                    return;
                }
                // String.compareTo orders letters by character code, so "#" sorts before "A" and
                // "Z" sorts before "a".
                Collections.sort(loaded, new Comparator<FriendAndBlack>() {
                    @Override
                    public int compare(FriendAndBlack a, FriendAndBlack b) {
                        return a.getLetters().compareTo(b.getLetters());
                    }
                });
                // If the fragment has been detached by the time the last page arrives, the loaded
                // list is dropped.
                if (getActivity() == null) return;
                // Sorting runs on whichever thread delivers the callback. Only the spinner, the
                // list swap and the notify are posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        friends.clear();
                        friends.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        request.enqueueWithNetworkCheck();
    }
}
