// Stands in for the NIM UIKit's P2PMessageActivity (the IM cloud cannot be had): a plain base for a one-to-one chat screen.
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.common.activity.ToolBarOptions;

import cn.evmerix.xiaowang.R;

/**
 * Shows the subclass's layout, takes the peer's account from the "account" extra and shows it as the title, and
 * paints the layout's message_fragment_container in the "customization" extra's background colour. No message
 * travels: there is no cloud to carry one.
 */
public abstract class P2PMessageActivity extends AppCompatActivity {
    /** The peer's account. */
    protected String sessionId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        sessionId = getIntent().getStringExtra("account");
        initToolBar();
        setTitle(sessionId);
        SessionCustomization customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        View container = findViewById(R.id.message_fragment_container);
        if (customization != null && container != null) {
            container.setBackgroundColor(customization.backgroundColor);
        }
    }

    protected abstract int getContentViewId();

    protected void initToolBar() {
        setToolBar(0, new ToolBarOptions());
    }

    /** The subclass draws its own tool bar. */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
    }

    /** Called when the peer is typing; the subclass shows it. */
    protected void changeTitle() {
    }

    protected final Handler getHandler() {
        return handler;
    }
}
