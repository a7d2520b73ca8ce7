/*
 * Shows the installed version name and asks the server whether a newer one exists, revealing an
 * update link when it does. initView reads the version, strips a debug suffix, fills both labels
 * and then starts checkVersion. The request callbacks switch to the UI thread before touching
 * views, and each outcome hides the loading indicator. Tapping the update text opens
 * AppConfig.SHARE_URL in whatever app handles it.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.application.AppConfig;
import cn.evmerix.xiaowang.utils.AppInfoUtils;
import cn.evmerix.xiaowang.dataBean.responseBean.VersionRespBean;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.VersionRequest;

import com.netease.nim.uikit.common.ToastHelper;

public class VersionActivity extends BaseActivity {
    private TextView currentVersionText;
    private TextView lastVersionText;
    private TextView updateText;
    private TextView infoText;
    private ImageView updateIcon;
    /**
     * Holds the server's res flag from the last successful check. The value 1 is the only one that
     * reveals the update controls.
     */
    int versionResult = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        currentVersionText = (TextView) findViewById(R.id.tv_version_current_V);
        lastVersionText = (TextView) findViewById(R.id.tv_version_last_V);
        updateText = (TextView) findViewById(R.id.tv_version_update);
        infoText = (TextView) findViewById(R.id.tv_version_info);
        updateIcon = (ImageView) findViewById(R.id.tvUpdate);
        String currentVersion = AppInfoUtils.getVersionName(this, AppInfoUtils.getPackageName(this));
        // 去掉调试版本的后缀
        if (currentVersion.contains("Debug")) {
            // Cuts from the character just before "Debug", so "1.2.3-Debug" becomes "1.2.3". This
            // assumes exactly one separator character precedes the suffix.
            currentVersion = currentVersion.substring(0, currentVersion.indexOf("Debug") - 1);
        }
        currentVersionText.setText("V" + currentVersion);
        infoText.setText("小网V" + currentVersion);
        // The stripped name is sent, so the server compares against the release form of the
        // version.
        checkVersion(currentVersion);
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An implicit ACTION_VIEW intent, so the system picks the app that opens the URL.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(AppConfig.SHARE_URL);
                intent.setData(contentUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version;
    }

    @Override
    protected int getTitleResId() {
        return R.string.version_info;
    }

    private void checkVersion(String currentVersionName) {
        showLoading("正在检测");
        VersionRequest request = new VersionRequest(VersionActivity.this, currentVersionName);
        request.setListener(new BaseRequest.ResultListener() {

            @Override
            public void onSuccess(Object result) {
                // Unchecked cast. It relies on VersionRequest delivering a RequestResult whose
                // data is a VersionRespBean.
                RequestResult<VersionRespBean> responseBeanResult = (RequestResult<VersionRespBean>) result;
                handleResponse(responseBeanResult);
            }

            @Override
            public void onError(String msg) {
                // Views and toasts must be used on the UI thread, so the error path is posted
                // there. The server message in msg is not shown; the user always sees the same
                // fixed failure toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(VersionActivity.this, "获取失败");
                        dismissLoading();
                    }
                });

            }

            public void handleResponse(final RequestResult<VersionRespBean> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 0 means success. Any other status is routed to onError, which
                        // also dismisses the loading indicator.
                        if (response.getStatus() == 0) {
                            versionResult = response.getCallback().getData().getRes();

                            // When res is 1, the update link and icon appear and the latest
                            // version is shown with a "V" prefix. Otherwise the last-version label
                            // shows the server's message text instead.
                            if (versionResult == 1) {
                                updateText.setVisibility(View.VISIBLE);
                                updateIcon.setVisibility(View.VISIBLE);
                                String version = response.getCallback().getData().getVer();
                                lastVersionText.setText("V" + version);
                            } else {
                                String msg = response.getCallback().getMsg();
                                lastVersionText.setText(msg);
                            }

                            dismissLoading();
                        } else {
                            onError(response.getCallback().getMsg());
                        }


                    }
                });

            }
        });
        request.enqueueWithNetworkCheck();
    }
}
