package cn.evmerix.xiaowang.ui.activity.user.profile;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.PicUrlBean;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.requestBean.SaveProfileReqBean;
import cn.evmerix.xiaowang.net.request.AvatarUploadRequest;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.ResponseBean;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SaveProfileRequest;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 编辑个人资料
 */
@Metadata(mv={1, 1, 13}, bv={1, 0, 3}, d1="\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0006\u0018\0 \u00132\u00020\u0001:\u0001\u0013B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\b\u001a\u00020\tH\u0002J\u0010\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\tH\u0002J\b\u0010\r\u001a\u00020\u000eH\u0014J\b\u0010\u000f\u001a\u00020\u000bH\u0014J\u0018\u0010\u0010\u001a\u00020\u000b2\u0006\u0010\u0003\u001a\u00020\u00042\u0006\u0010\f\u001a\u00020\tH\u0002J\b\u0010\u0011\u001a\u00020\u000bH\u0016J\b\u0010\u0012\u001a\u00020\u000bH\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014", d2={"Lcn/evmerix/xiaowang/ui/activity/user/profile/EditPersonalActivity;", "Lcn/evmerix/xiaowang/ui/activity/user/profile/BasePersonalActivity;", "()V", "isAll", "", "isChanged", "portraitUrl", "", "checkIsAll", "Lcn/evmerix/xiaowang/dataBean/requestBean/SaveProfileReqBean;", "checkIsChange", "", "reqBean", "getTitleStringId", "", "initView", "saveProfile", "upLoadProfile", "uploadPicAndSave", "Companion", "app_release"}, k=1)
public final class EditPersonalActivity
extends BasePersonalActivity {
    private String portraitUrl;
    private boolean isAll = true;
    private boolean isChanged;
    private HashMap viewCache;
    public static final Companion Companion = new Companion(null);

    @Override
    protected void initView() {
        super.initView();
        TextView textView = (TextView)this.findCachedView(R.id.tv_personal_save);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_personal_save");
        textView.setText(this.getResources().getText(R.string.save));
    }

    @Override
    public void upLoadProfile() {
        SaveProfileReqBean saveProfileReqBean;
        if (this.getCurrPortrait() != null) {
            this.uploadPicAndSave();
        } else {
            saveProfileReqBean = this.checkIsAll();
            this.checkIsChange(saveProfileReqBean);
            if (this.isChanged) {
                this.upLoadProfile(this.isAll, saveProfileReqBean);
            }
        }
    }

    private final void uploadPicAndSave() {
        AvatarUploadRequest avatarUploadRequest = new AvatarUploadRequest(this, new File(this.getCurrPortrait()));
        avatarUploadRequest.setListener(new BaseRequest.ResultListener<RequestResult<PicUrlBean>>(){

            @Override
            public void onSuccess(@NotNull RequestResult<PicUrlBean> requestResult) {
                Intrinsics.checkParameterIsNotNull(requestResult, "result");
                if (requestResult.getStatus() == 0) {
                    EditPersonalActivity editPersonalActivity = EditPersonalActivity.this;
                    ResponseBean<PicUrlBean> responseBean = requestResult.getCallback();
                    Intrinsics.checkExpressionValueIsNotNull(responseBean, "result.responseBean");
                    PicUrlBean data = responseBean.getData();
                    Intrinsics.checkExpressionValueIsNotNull(data, "result.responseBean.data");
                    editPersonalActivity.portraitUrl = data.getUrl();
                    SaveProfileReqBean saveProfileReqBean = EditPersonalActivity.this.checkIsAll();
                    EditPersonalActivity.this.checkIsChange(saveProfileReqBean);
                    EditPersonalActivity.this.upLoadProfile(EditPersonalActivity.this.isAll, saveProfileReqBean);
                } else {
                    ResponseBean<PicUrlBean> responseBean = requestResult.getCallback();
                    Intrinsics.checkExpressionValueIsNotNull(responseBean, "result.responseBean");
                    String msg = responseBean.getMsg();
                    Intrinsics.checkExpressionValueIsNotNull(msg, "result.responseBean.msg");
                    this.onError(msg);
                }
            }

            @Override
            public void onError(@NotNull final String msg) {
                Intrinsics.checkParameterIsNotNull(msg, "msg");
                Log.i("xiaowang_request", msg);
                EditPersonalActivity.this.runOnUiThread(new Runnable(){

                    @Override
                    public final void run() {
                        EditPersonalActivity.this.dismissLoading();
                        EditPersonalActivity.this.showToast(msg);
                    }
                });
            }
        });
        this.showLoading(this.getString(R.string.saveing));
        avatarUploadRequest.enqueueWithNetworkCheck();
    }

    private final void upLoadProfile(boolean isAll, SaveProfileReqBean saveProfileReqBean) {
        SaveProfileRequest saveProfileRequest = new SaveProfileRequest(this, saveProfileReqBean, isAll);
        saveProfileRequest.setListener(new SaveProfileListener(this));
        saveProfileRequest.enqueueWithNetworkCheck();
    }

    // Builds the request; isAll is true unless the avatar or city is missing.
    private final SaveProfileReqBean checkIsAll() {
        SaveProfileReqBean saveProfileReqBean = new SaveProfileReqBean();
        this.isAll = true;
        if (this.portraitUrl != null) {
            saveProfileReqBean.setAvatarUrl(this.portraitUrl);
        } else {
            this.isAll = false;
        }
        saveProfileReqBean.setNickname(this.getNickName());
        saveProfileReqBean.setGender(String.valueOf(this.getGenderCode()));
        if (this.getCurrCityId() != -1) {
            saveProfileReqBean.setCityName(String.valueOf(this.getCurrCityName()));
        } else {
            this.isAll = false;
        }
        Long currBirthday = this.getCurrBirthday();
        if (currBirthday != null && currBirthday.longValue() != -1L) {
            saveProfileReqBean.setBirthday(String.valueOf(this.getCurrBirthday()));
        } else if (Intrinsics.areEqual(this.getCurrBirthday(), this.getPreBirthday())) {
            saveProfileReqBean.setBirthday(String.valueOf(this.getPreBirthday()));
        } else {
            saveProfileReqBean.setBirthday(String.valueOf(this.getPreBirthday()));
        }
        return saveProfileReqBean;
    }

    // Sets isChanged when any field differs from the stored profile; tells the user when nothing changed.
    private final void checkIsChange(SaveProfileReqBean saveProfileReqBean) {
        Profile profile;
        this.isChanged = false;
        if (saveProfileReqBean.getAvatarUrl() == null) {
            if (Intrinsics.areEqual(saveProfileReqBean.getNickname(), (profile = this.getProfile()) != null ? profile.getNickname() : null)) {
                int gender = Integer.parseInt(saveProfileReqBean.getGender());
                Profile genderProfile = this.getProfile();
                if (genderProfile != null && gender == genderProfile.getGender()) {
                    int cityId = this.getCurrCityId();
                    Profile cityProfile = this.getProfile();
                    if (cityProfile == null || !Integer.valueOf(cityId).equals(cityProfile.getCityId()) || !String.valueOf(cityProfile.getBirthday()).equals(saveProfileReqBean.getBirthday())) {
                        this.isChanged = true;
                    }
                } else {
                    this.isChanged = true;
                }
            } else {
                this.isChanged = true;
            }
        } else {
            this.isChanged = true;
        }
        if (!this.isChanged) {
            this.showToastResId(R.string.profile_no_change);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.personal_info;
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public static final boolean isAll(EditPersonalActivity activity) {
        return activity.isAll;
    }

    public static final void setAll(EditPersonalActivity activity, boolean isAll) {
        activity.isAll = isAll;
    }

    public static final void saveProfileWith(EditPersonalActivity activity, boolean isAll, @NotNull SaveProfileReqBean saveProfileReqBean) {
        activity.upLoadProfile(isAll, saveProfileReqBean);
    }

    public static final void checkIsChange(EditPersonalActivity activity, @NotNull SaveProfileReqBean saveProfileReqBean) {
        activity.checkIsChange(saveProfileReqBean);
    }

    @NotNull
    public static final SaveProfileReqBean getProfileReqBean(EditPersonalActivity activity) {
        return activity.checkIsAll();
    }

    public static final void setPortraitUrl(EditPersonalActivity activity, @Nullable String portraitUrl) {
        activity.portraitUrl = portraitUrl;
    }

    @Nullable
    public static final String getPortraitUrl(EditPersonalActivity activity) {
        return activity.portraitUrl;
    }

    public EditPersonalActivity() {
    }

    @Metadata(mv={1, 1, 13}, bv={1, 0, 3}, d1="\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007", d2={"Lcn/evmerix/xiaowang/ui/activity/user/profile/EditPersonalActivity$Companion;", "", "()V", "start", "", "context", "Landroid/content/Context;", "app_release"}, k=1)
    public static final class Companion {
        public final void start(@NotNull Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, EditPersonalActivity.class));
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
