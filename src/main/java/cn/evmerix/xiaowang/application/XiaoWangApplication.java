package cn.evmerix.xiaowang.application;

import android.app.Application;

import cn.evmerix.libphoto.photo.loader.GlideImageLoader;
import cn.evmerix.libphoto.photo.loader.UCropCropper;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.im.ImInitializer;
import cn.evmerix.xiaowang.im.NimConfig;

import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's start: the saved user first (the IM options read its sound settings), then IM, push and the photo
 * module's loader and cropper.
 */
public class XiaoWangApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CurrentUser.getInstance().loadInfoFromLocal(this);

        NIMClient.init(this, null, NimConfig.buildSdkOptions(this));
        if (ImInitializer.ENABLED) {
            NimUIKit.init(this);
            ImInitializer.init();
        }

        JPushInterface.init(this);
        BoxingMediaLoader.getInstance().init(new GlideImageLoader());
        BoxingCrop.getInstance().init(new UCropCropper());
    }
}
