/*
 * Hosts a two-page contact list: page 0 is a ContractFragment and page 1 is a FriendsFragment
 * created with false. A page is chosen by swiping or by tapping its tab header. isGoodTab is
 * seeded from an intent extra and kept in step by the page listener, so it tracks the visible
 * page. When a child screen returns RESULT_OK, it decides which fragment reloads as the visible
 * one.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.ui.fragment.ContractFragment;
import cn.evmerix.xiaowang.ui.fragment.FriendsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录 界面
 */

public class FriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page indexes. They must match the order in which setupPager adds the fragments.
     */
    public static final int TAB_GOOD = 0;
    public static final int TAB_BLACK = 1;
    /**
     * Defaults to true, which opens page 0; false opens page 1.
     */
    public static final String EXTRA_IS_FRIENDS = "isFriends";
    private ContractFragment contractFragment;
    private FriendsFragment friendsFragment;
    private TextView goodTabView;
    private TextView blackTabView;
    private View goodTabIndicator;
    private View blackTabIndicator;
    private boolean isGoodTab;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friends;
    }

    @Override
    protected int getTitleResId() {
        return R.string.friends_list;
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        isGoodTab = getIntent().getBooleanExtra(EXTRA_IS_FRIENDS, true);
    }

    @Override
    protected void initView() {
        super.initView();
        goodTabView = (TextView) findViewById(R.id.tv_friends_good);
        blackTabView = (TextView) findViewById(R.id.tv_friends_black);
        goodTabIndicator = findViewById(R.id.v_friends_good);
        blackTabIndicator = findViewById(R.id.v_friends_black);
        viewPager = (ViewPager) findViewById(R.id.vp_friends_list);
        View goodClickView = findViewById(R.id.v_friends_good_click);
        View blackClickView = findViewById(R.id.v_friends_black_click);

        goodClickView.setOnClickListener(this);
        blackClickView.setOnClickListener(this);
        setupPager();
    }

    private void setupPager() {
        List<Fragment> fragments = new ArrayList<>();
        contractFragment = new ContractFragment();
        friendsFragment = FriendsFragment.newInstance(false);
        fragments.add(contractFragment);
        fragments.add(friendsFragment);
        FriendsPagerAdapter adapter = new FriendsPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The listener is attached before the current item is set. Selecting index 0 on a new
        // pager is not a change, so no page event fires; the explicit show call sets the headers
        // either way.
        addPageListener();
        if (isGoodTab) {
            viewPager.setCurrentItem(TAB_GOOD);
            showGoodTab();
        } else {
            viewPager.setCurrentItem(TAB_BLACK);
            showBlackTab();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 with RESULT_OK reload the first page of both fragments, and the
        // visible one gets true. For example, on the black tab the contracts fragment loads with
        // false and the friends fragment with true.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            refreshContracts(isGoodTab);
            refreshFriends(!isGoodTab);
        }
    }

    public void refreshContracts(boolean complete) {
        contractFragment.loadFirstPage(complete);
    }

    public void refreshFriends(boolean complete) {
        friendsFragment.loadFirstPage(complete);
    }

    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_GOOD:
                        showGoodTab();
                        break;

                    case TAB_BLACK:
                        showBlackTab();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showBlackTab() {
        isGoodTab = false;
        goodTabView.setSelected(false);
        blackTabView.setSelected(true);
        goodTabIndicator.setVisibility(View.GONE);
        blackTabIndicator.setVisibility(View.VISIBLE);
    }

    private void showGoodTab() {
        isGoodTab = true;
        goodTabView.setSelected(true);
        blackTabView.setSelected(false);
        goodTabIndicator.setVisibility(View.VISIBLE);
        blackTabIndicator.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Header taps only move the pager. The header styling follows from onPageSelected.
        switch (v.getId()) {
            case R.id.v_friends_good_click:
                viewPager.setCurrentItem(TAB_GOOD);
                break;

            case R.id.v_friends_black_click:
                viewPager.setCurrentItem(TAB_BLACK);
                break;
        }
    }

    /**
     * Serves the fixed fragment list, where each position is the list index. A null list yields no
     * pages.
     */
    private class FriendsPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        FriendsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }
}
