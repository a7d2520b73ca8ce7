/*
 * An about screen built on BaseActivity, which inflates the layout and sets the title from the two
 * resource getters below before initView wires the rows. The activity itself is the click listener
 * for both rows and routes each tap by view id.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.content.Intent;
import android.view.View;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.ui.activity.user.WebActivity;

/**
 * Shows two rows: the version row opens VersionActivity and the agreement row opens the user
 * agreement page through WebActivity.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        this.findViewById(R.id.olw_about_version).setOnClickListener(this);
        this.findViewById(R.id.olw_about_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls to default and does nothing, so only the two rows registered in
        // initView have an effect.
        switch (view.getId()) {
            case R.id.olw_about_version:
                this.startActivity(new Intent(this, VersionActivity.class));
                break;
            case R.id.olw_about_agreement:
                WebActivity.Companion.start(this, "http://app.example/agreement/user");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_xiaowang;
    }

    @Override
    protected int getTitleResId() {
        return R.string.about_xiaowang;
    }
}
