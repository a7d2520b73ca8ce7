package cn.evmerix.xiaowang.ui.activity.user.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.libphoto.photo.PhotoPicker;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Profile;
import cn.evmerix.xiaowang.dataBean.RegionInfo;
import cn.evmerix.xiaowang.tools.AppUtils;
import cn.evmerix.xiaowang.tools.RegionPosition;
import cn.evmerix.xiaowang.ui.activity.AddressesActivity;
import cn.evmerix.xiaowang.ui.activity.BirthdayActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@Metadata(mv = {1, 1, 13}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000H\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\t\n\u0002\b\u0006\n\u0002\u0010\b\n\u0002\b\u001a\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b&\u0018\u0000 @2\u00020\u00012\u00020\u0002:\u0001@B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u00102\u001a\u00020\u0012H\u0014J\b\u00103\u001a\u000204H\u0002J\b\u00105\u001a\u000204H\u0002J\b\u00106\u001a\u000204H\u0014J\"\u00107\u001a\u0002042\u0006\u00108\u001a\u00020\u00122\u0006\u00109\u001a\u00020\u00122\b\u0010:\u001a\u0004\u0018\u00010;H\u0016J\u0010\u0010<\u001a\u0002042\u0006\u0010=\u001a\u00020>H\u0016J\b\u0010?\u001a\u000204H&R\u001c\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u001e\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0084\u000e\u00a2\u0006\u0010\n\u0002\u0010\u0010\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001a\u0010\u0011\u001a\u00020\u0012X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0013\u0010\u0014\"\u0004\b\u0015\u0010\u0016R\u001a\u0010\u0017\u001a\u00020\u0012X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0018\u0010\u0014\"\u0004\b\u0019\u0010\u0016R\u001c\u0010\u001a\u001a\u0004\u0018\u00010\u0005X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u001b\u0010\u0007\"\u0004\b\u001c\u0010\tR\u001c\u0010\u001d\u001a\u0004\u0018\u00010\u0005X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u001e\u0010\u0007\"\u0004\b\u001f\u0010\tR\u001a\u0010 \u001a\u00020\u0012X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b!\u0010\u0014\"\u0004\b\"\u0010\u0016R\u001a\u0010#\u001a\u00020\u0012X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b$\u0010\u0014\"\u0004\b%\u0010\u0016R\u001a\u0010&\u001a\u00020\u0005X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\'\u0010\u0007\"\u0004\b(\u0010\tR\u001e\u0010)\u001a\u0004\u0018\u00010\u000bX\u0084\u000e\u00a2\u0006\u0010\n\u0002\u0010\u0010\u001a\u0004\b*\u0010\r\"\u0004\b+\u0010\u000fR\u001c\u0010,\u001a\u0004\u0018\u00010-X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b.\u0010/\"\u0004\b0\u00101\u00a8\u0006A"}, d2 = {"Lcn/evmerix/xiaowang/ui/activity/user/profile/BasePersonalActivity;", "Lcn/evmerix/xiaowang/ui/activity/BaseActivity;", "Landroid/view/View$OnClickListener;", "()V", "avatarUrl", "", "getAvatarUrl", "()Ljava/lang/String;", "setAvatarUrl", "(Ljava/lang/String;)V", "currBirthday", "", "getCurrBirthday", "()Ljava/lang/Long;", "setCurrBirthday", "(Ljava/lang/Long;)V", "Ljava/lang/Long;", "currCityId", "", "getCurrCityId", "()I", "setCurrCityId", "(I)V", "currCityIndex", "getCurrCityIndex", "setCurrCityIndex", "currCityName", "getCurrCityName", "setCurrCityName", "currPortrait", "getCurrPortrait", "setCurrPortrait", "currProvinceIndex", "getCurrProvinceIndex", "setCurrProvinceIndex", "genderCode", "getGenderCode", "setGenderCode", "nickName", "getNickName", "setNickName", "preBirthday", "getPreBirthday", "setPreBirthday", "profile", "Lcn/evmerix/xiaowang/dataBean/Profile;", "getProfile", "()Lcn/evmerix/xiaowang/dataBean/Profile;", "setProfile", "(Lcn/evmerix/xiaowang/dataBean/Profile;)V", "getContentViewLayoutId", "initData", "", "initListener", "initView", "onActivityResult", "requestCode", "resultCode", "data", "Landroid/content/Intent;", "onClick", "v", "Landroid/view/View;", "upLoadProfile", "Companion", "app_release"})
public abstract class BasePersonalActivity extends cn.evmerix.xiaowang.ui.activity.BaseActivity implements android.view.View.OnClickListener {
    @org.jetbrains.annotations.Nullable()
    private java.lang.String avatarUrl;
    private int genderCode;
    @org.jetbrains.annotations.Nullable()
    private java.lang.String currPortrait;
    @org.jetbrains.annotations.Nullable()
    private java.lang.String currCityName;
    private int currProvinceIndex = -1;
    private int currCityIndex = -1;
    private int currCityId = -1;
    @org.jetbrains.annotations.Nullable()
    private java.lang.Long currBirthday = -1L;
    @org.jetbrains.annotations.Nullable()
    private java.lang.Long preBirthday = -1L;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String nickName = "";
    @org.jetbrains.annotations.Nullable()
    private cn.evmerix.xiaowang.dataBean.Profile profile;
    private java.util.HashMap viewCache;
    public static final int REQUEST_CODE_TO_BIRTHDAY_ACTIVITY = 1000;
    public static final int REQUEST_CODE_TO_ADDRESSES_ACTIVITY = 1001;
    public static final int REQUEST_CODE_TO_LABELS_ACTIVITY = 1002;
    public static final int REQUEST_CODE_TO_CHOOSE_PIC = 1003;
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String EXTRA_STR_PROFILE_JSON = "profileJson";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String EXTRA_LONG_BIRTHDAY = "birthdayTime";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String EXTRA_STR_BIRTHDAY = "birthdayStr";
    public static final cn.evmerix.xiaowang.ui.activity.user.profile.BasePersonalActivity.Companion Companion = new Companion(null);
    
    @org.jetbrains.annotations.Nullable()
    protected final java.lang.String getCurrPortrait() {
        return currPortrait;
    }
    
    protected final void setCurrPortrait(@org.jetbrains.annotations.Nullable()
    java.lang.String currPortrait) {
        this.currPortrait = currPortrait;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final cn.evmerix.xiaowang.dataBean.Profile getProfile() {
        return profile;
    }
    
    public final void setProfile(@org.jetbrains.annotations.Nullable()
    cn.evmerix.xiaowang.dataBean.Profile profile) {
        this.profile = profile;
    }
    
    @org.jetbrains.annotations.Nullable()
    protected final java.lang.String getAvatarUrl() {
        return avatarUrl;
    }
    
    protected final void setAvatarUrl(@org.jetbrains.annotations.Nullable()
    java.lang.String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
    
    protected final int getCurrProvinceIndex() {
        return currProvinceIndex;
    }
    
    protected final void setCurrProvinceIndex(int currProvinceIndex) {
        this.currProvinceIndex = currProvinceIndex;
    }
    
    protected final int getCurrCityIndex() {
        return currCityIndex;
    }
    
    protected final void setCurrCityIndex(int currCityIndex) {
        this.currCityIndex = currCityIndex;
    }
    
    protected final int getCurrCityId() {
        return currCityId;
    }
    
    protected final void setCurrCityId(int currCityId) {
        this.currCityId = currCityId;
    }
    
    @org.jetbrains.annotations.Nullable()
    protected final java.lang.String getCurrCityName() {
        return currCityName;
    }
    
    protected final void setCurrCityName(@org.jetbrains.annotations.Nullable()
    java.lang.String currCityName) {
        this.currCityName = currCityName;
    }
    
    @org.jetbrains.annotations.Nullable()
    protected final java.lang.Long getCurrBirthday() {
        return currBirthday;
    }
    
    protected final void setCurrBirthday(@org.jetbrains.annotations.Nullable()
    java.lang.Long currBirthday) {
        this.currBirthday = currBirthday;
    }
    
    @org.jetbrains.annotations.Nullable()
    protected final java.lang.Long getPreBirthday() {
        return preBirthday;
    }
    
    protected final void setPreBirthday(@org.jetbrains.annotations.Nullable()
    java.lang.Long preBirthday) {
        this.preBirthday = preBirthday;
    }
    
    @org.jetbrains.annotations.NotNull()
    protected final java.lang.String getNickName() {
        return nickName;
    }
    
    protected final void setNickName(@org.jetbrains.annotations.NotNull()
    java.lang.String nickName) {
        this.nickName = nickName;
    }
    
    protected final int getGenderCode() {
        return genderCode;
    }
    
    protected final void setGenderCode(int genderCode) {
        this.genderCode = genderCode;
    }
    
    @java.lang.Override()
    protected void initView() {
        super.initView();
        CurrentUser instance = CurrentUser.getInstance();
        profile = instance.getProfileObj();
        initData();
        initListener();
    }
    
    private final void initData() {
        Profile profile = this.profile;
        avatarUrl = profile != null ? profile.getAvatarUrl() : null;
        ImageLoader.with((FragmentActivity) this).load(avatarUrl).placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
                .into((CircleImageView) findCachedView(R.id.civ_personal_portrait));
        EditText text = (EditText) findCachedView(R.id.et_personal_nickname);
        text.setText(profile != null ? profile.getNickname() : null);
        // Gender codes: 30 = female, 20 = male
        if (profile != null && profile.getGender() == 30) {
            ((RadioGroup) findCachedView(R.id.tv_personal_gender_show)).check(R.id.rbFemale);
        } else if (profile != null && profile.getGender() == 20) {
            ((RadioGroup) findCachedView(R.id.tv_personal_gender_show)).check(R.id.rbMale);
        }
        this.preBirthday = profile != null ? profile.getBirthday() : 0L;
        Long preBirthday = this.preBirthday;
        if (preBirthday > 0L) {
            // The birthday is stored in seconds
            Date date = new Date(preBirthday * 1000);
            SimpleDateFormat format = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
            TextView view = (TextView) findCachedView(R.id.tv_personal_birthday_show);
            view.setText(format.format(date));
        }
        List<RegionInfo> cityList = CurrentUser.getInstance().getCityListObj(this);
        if (cityList != null) {
            Integer cityId = profile != null ? profile.getCityId() : null;
            Integer provinceId = profile != null ? profile.getProvinceId() : null;
            int cityIdValue = cityId != null ? cityId : -1;
            RegionPosition position = RegionPosition.find(cityList, String.valueOf(cityIdValue), String.valueOf(provinceId));
            if (position != null) {
                TextView view = (TextView) findCachedView(R.id.tv_personal_area_show);
                view.setText(position.getRegionName());
                currCityIndex = position.getCityIndex();
                currProvinceIndex = position.getProvinceIndex();
            }
        }
    }
    
    private final void initListener() {
        ConstraintLayout layout = (ConstraintLayout) findCachedView(R.id.cl_personal_area);
        View.OnClickListener listener = this;
        layout.setOnClickListener(listener);
        ((ConstraintLayout) findCachedView(R.id.cl_personal_birthday)).setOnClickListener(listener);
        ((ConstraintLayout) findCachedView(R.id.cl_personal_portrait)).setOnClickListener(listener);
        ((ConstraintLayout) findCachedView(R.id.cl_personal_gender)).setOnClickListener(listener);
        ((ConstraintLayout) findCachedView(R.id.cl_personal_nickname)).setOnClickListener(listener);
        ((TextView) findCachedView(R.id.tv_personal_save)).setOnClickListener(listener);
    }
    
    @java.lang.Override()
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }
    
    @java.lang.Override()
    public void onClick(@org.jetbrains.annotations.NotNull()
    android.view.View v) {
        switch (v.getId()) {
            case R.id.cl_personal_area: {
                Intent intent = new Intent(this, AddressesActivity.class);
                if (currProvinceIndex != -1 && currCityIndex != -1) {
                    intent.putExtra("cityIndex", currCityIndex);
                    intent.putExtra("provinceIndex", currProvinceIndex);
                }
                startActivityForResult(intent, REQUEST_CODE_TO_ADDRESSES_ACTIVITY);
                break;
            }
            case R.id.cl_personal_birthday: {
                TextView view = (TextView) findCachedView(R.id.tv_personal_birthday_show);
                String birthdayText = view.getText().toString();
                Intent intent = new Intent(this, BirthdayActivity.class);
                if (!Intrinsics.areEqual("", birthdayText)) {
                    intent.putExtra(EXTRA_STR_BIRTHDAY, birthdayText);
                }
                startActivityForResult(intent, REQUEST_CODE_TO_BIRTHDAY_ACTIVITY);
                break;
            }
            case R.id.cl_personal_nickname:
                AppUtils.showKeyboard(this, (EditText) findCachedView(R.id.et_personal_nickname));
                break;
            case R.id.cl_personal_portrait:
                PhotoPicker.startPick(this, REQUEST_CODE_TO_CHOOSE_PIC, 1, PhotoPicker.PickMode.SINGLE_IMG);
                break;
            case R.id.tv_personal_save: {
                EditText text = (EditText) findCachedView(R.id.et_personal_nickname);
                nickName = text.getText().toString();
                RadioButton button = (RadioButton) findCachedView(R.id.rbFemale);
                genderCode = button.isChecked() ? 30 : 20;
                if (currPortrait == null && TextUtils.isEmpty(avatarUrl)) {
                    Toast.makeText(this, getString(R.string.select_protrait), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Intrinsics.areEqual("", nickName)) {
                    Profile profile = this.profile;
                    if (profile == null) {
                        showToastResId(R.string.nonnull_nickname);
                        return;
                    }
                    if (TextUtils.isEmpty(profile.getNickname())) {
                        showToastResId(R.string.nonnull_nickname);
                        return;
                    }
                }
                upLoadProfile();
                break;
            }
            default:
                break;
        }
    }
    
    @java.lang.Override()
    public void onActivityResult(int requestCode, int resultCode, @org.jetbrains.annotations.Nullable()
    android.content.Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TO_CHOOSE_PIC) {
                currPortrait = PhotoPicker.getSelectedPaths(data)[0];
                ImageLoader.with((FragmentActivity) this).load(currPortrait).placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
                        .into((CircleImageView) findCachedView(R.id.civ_personal_portrait));
            }
            if (requestCode == REQUEST_CODE_TO_BIRTHDAY_ACTIVITY) {
                TextView view = (TextView) findCachedView(R.id.tv_personal_birthday_show);
                view.setText(data.getStringExtra(EXTRA_STR_BIRTHDAY));
                currBirthday = data.getLongExtra(EXTRA_LONG_BIRTHDAY, -1L);
            }
            if (requestCode == REQUEST_CODE_TO_ADDRESSES_ACTIVITY) {
                currCityId = data.getIntExtra("cityId", -1);
                currProvinceIndex = data.getIntExtra("provinceIndex", -1);
                currCityIndex = data.getIntExtra("cityIndex", -1);
                currCityName = data.getStringExtra("cityName");
                String addressName = data.getStringExtra("addressName");
                if (addressName != null) {
                    TextView view = (TextView) findCachedView(R.id.tv_personal_area_show);
                    view.setText(addressName);
                }
            }
        }
    }
    
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
    
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    public abstract void upLoadProfile();
    
    public BasePersonalActivity() {
        super();
    }
    
    @kotlin.Metadata(mv = {1, 1, 13}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\bX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\bX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\n\u001a\u00020\bX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u000b\u001a\u00020\bX\u0086T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\f"}, d2 = {"Lcn/evmerix/xiaowang/ui/activity/user/profile/BasePersonalActivity$Companion;", "", "()V", "EXTRA_LONG_BIRTHDAY", "", "EXTRA_STR_BIRTHDAY", "EXTRA_STR_PROFILE_JSON", "REQUEST_CODE_TO_ADDRESSES_ACTIVITY", "", "REQUEST_CODE_TO_BIRTHDAY_ACTIVITY", "REQUEST_CODE_TO_CHOOSE_PIC", "REQUEST_CODE_TO_LABELS_ACTIVITY", "app_release"})
    public static final class Companion {
        
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
