package cn.evmerix.xiaowang.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;

/**
 * 相册
 */
public class PhotoActivity extends PhotoListActivity {
    public static final int REQUEST_RELEASE = 1;
    public static final String IS_MY_PHOTO_EXTRA = "isMyPhoto";

    private boolean isMyPhoto;
    private ImageView emptyImage;
    private TextView emptyText;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        isMyPhoto = getIntent().getBooleanExtra(IS_MY_PHOTO_EXTRA, false);
    }

    @Override
    protected void initView() {
        emptyImage = (ImageView) findViewById(R.id.iv_photos_null);
        emptyText = (TextView) findViewById(R.id.tv_photos_null);
        super.initView();
    }

    @Override
    protected String getRequestType() {
        return isMyPhoto ? "mine" : "dynamic";
    }

    @Override
    int getListType() {
        return isMyPhoto ? 1 : 0;
    }

    @Override
    void showList(RecyclerView recyclerView) {
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAppBackground));
        recyclerView.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    void showEmpty(RecyclerView recyclerView) {
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getTitleResId() {
        return isMyPhoto ? R.string.my_photo : R.string.dynamic;
    }

    @Override
    public void clickTitleBarRight(View v) {
        startActivityForResult(new Intent(this, ReleaseActivity.class), REQUEST_RELEASE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_RELEASE && resultCode == RESULT_OK) {
            Log.i("xiaowang_debug", "发布成功");
            // 发布成功反馈到列表
            super.refreshAfterPublish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activitiy_photos;
    }

    @Override
    protected int getTitleBarRightMode() {
        return TITLE_BAR_RIGHT_ICON;
    }

    @Override
    int getRefreshLayoutId() {
        return R.id.srl_photos_list;
    }

    @Override
    int getRecyclerViewId() {
        return R.id.rv_photos_list;
    }

    @Override
    boolean usesSwipeRefresh() {
        return true;
    }

    @Override
    protected int getRootViewId() {
        return R.id.cl_photos_root;
    }
}
