/*
 * Keeps an in-memory copy of account and app settings and writes each change through
 * SharedPreferences.apply(), so a setter updates its field at once and the disk later.
 * loadInfoFromLocal fills the fields: device-wide values first, then the per-user ones only when a
 * user id is stored. Per-user methods pick their file from the current userId at each call, so
 * setUserId has to run before them, or they write into another id's file. The city list has a file
 * of its own, while the unread counter, match count, wait time and the load and token-invalid
 * flags live only in memory and reset with the process.
 */
package cn.evmerix.xiaowang.dataBean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Process-wide holder of the signed-in user's state. Settings that are not tied to a user live in
 * the SP_NAME file. Token, filter, profile and the profile and answer flags live in a file named SP_NAME plus the user id, e.g.
 * id 42 appends "42".
 */
public class CurrentUser {

    private final String SP_NAME = "xiaowang1902210233";
    /**
     * The city list's file name and its key use the same string.
     */
    private final String SP_NAME_FOR_CITY_LIST = "citylist";
    private final String KEY_TOKEN = "token";
    private final String KEY_USER_ID = "userId";
    private final String KEY_IS_OPEN_FILTER = "isOpenFilter";
    private final String KEY_FILTER_RESULT = "filter_result";
    private final String KEY_PROFILE = "profile";
    private final String KEY_IS_CHECK_LOC = "isCheckLoc";
    private final String KEY_CITY_LIST = "citylist";
    private final String KEY_IS_CHECK_VIBRATE = "isCheckVibratePermission";
    private final String KEY_IS_CHECK_FOREGROUND_SERVICE = "isCheckForegroundServicePermission";
    private final String KEY_IS_VIBRATE = "isVibrate";
    private final String KEY_IS_MUTE = "isMute";
    private final String KEY_HOME_ICON = "homeIcon";
    private final String KEY_IS_FIRST_USER = "isFirstUser";
    private final String KEY_IS_READ = "isRead";

    private String token;
    /**
     * 0 until loadInfoFromLocal runs and -1 after it when no user was saved; it is also the suffix
     * of the per-user file name.
     */
    private int userId;
    private boolean isOpenFilter;
    private String filterResult;
    private String profile;
    private String homeIcon;
    private boolean isCheckLoc = false;
    private boolean isCheckVibrate = false;
    private boolean isCheckForegroundService = false;
    private boolean isMute;
    private boolean isVibrate;

    /**
     * Memory-only counter that isUnread checks; reduceDynamicCount floors it at zero.
     */
    private int dynamicCount;
    private int msgCount;
    /**
     * Memory-only; the constructor sets it false and nothing here persists it.
     */
    private boolean tokenInvalid;

    /**
     * Memory-only defaults: 30 matches and zero wait time each time the process starts.
     */
    private int matchCount = 30;

    private int minWaitTime = 0;

    private CurrentUser() {
        tokenInvalid = false;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is built
     * lazily and the JVM creates it once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final CurrentUser INSTANCE = new CurrentUser();
    }

    public static CurrentUser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /**
     * Null removes the key rather than storing it, so the next load reads null either way; the
     * file follows the current userId.
     */
    public void setToken(String token, Context context) {
        this.token = token;
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME + userId, Context.MODE_PRIVATE);
        if (token != null) {
            preferences.edit().putString(KEY_TOKEN, token).apply();
        } else {
            preferences.edit().remove(KEY_TOKEN).apply();
        }
    }

    private final String KEY_IS_PROFILE = "is_profile";
    private final String KEY_IS_ANSWER = "is_answer";

    /**
     * Only ever stores true; clear() removes the stored key but leaves this field true until a
     * reload.
     */
    public void setFlagProfile(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME + userId, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_IS_PROFILE, true).apply();
        isCheckProfile = true;
    }

    public boolean getFlagProfile() {
        return isCheckProfile;
    }

    public void setFlagAnswer(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME + userId, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_IS_ANSWER, true).apply();
        isCheckAnswer = true;
    }

    public boolean getFlagAnswer() {
        return isCheckAnswer;
    }

    /**
     * Device-wide values load first; isVibrate defaults to true on a fresh install, while the
     * other flags default to false.
     */
    public void loadInfoFromLocal(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        userId = pref.getInt(KEY_USER_ID, -1);
        isCheckLoc = pref.getBoolean(KEY_IS_CHECK_LOC, false);
        isCheckVibrate = pref.getBoolean(KEY_IS_CHECK_VIBRATE, false);
        isCheckForegroundService = pref.getBoolean(KEY_IS_CHECK_FOREGROUND_SERVICE, false);
        isVibrate = pref.getBoolean(KEY_IS_VIBRATE, true);
        isMute = pref.getBoolean(KEY_IS_MUTE, false);
        homeIcon = pref.getString(KEY_HOME_ICON, null);

        // With no saved user, the per-user fields keep their current values and are not reset to
        // defaults here.
        if (userId != -1) {
            pref = context.getSharedPreferences(SP_NAME + userId, Context.MODE_PRIVATE);
            token = pref.getString(KEY_TOKEN, null);
            isOpenFilter = pref.getBoolean(KEY_IS_OPEN_FILTER, false);
            filterResult = pref.getString(KEY_FILTER_RESULT, null);
            profile = pref.getString(KEY_PROFILE, null);
            isCheckProfile = pref.getBoolean(KEY_IS_PROFILE, false);
            isCheckAnswer = pref.getBoolean(KEY_IS_ANSWER, false);
        }
    }

    public int getUserId() {
        return userId;
    }

    /**
     * An unchanged id does nothing. Otherwise the id is saved and everything is reloaded; apply()
     * updates the in-memory preferences at once, so the reload reads back the new id and that
     * user's file, where missing keys give null or false.
     */
    public void setUserId(int userId, Context context) {
        if (this.userId != userId) {
            this.userId = userId;
            SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            pref.edit().putInt(KEY_USER_ID, userId).apply();
            //切换用户更新SharedPreference
            loadInfoFromLocal(context);
        }
    }

    public boolean isOpenFilter() {
        return isOpenFilter;
    }

    public void setOpenFilter(boolean openFilter, Context context) {
        this.isOpenFilter = openFilter;
        SharedPreferences pref = context.getSharedPreferences(SP_NAME + userId, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_IS_OPEN_FILTER, isOpenFilter).apply();
    }

    public String getFilterResult() {
        return filterResult;
    }

    public void setFilterResult(String filterResult, Context context) {
        this.filterResult = filterResult;
        SharedPreferences pref = context.getSharedPreferences(SP_NAME + userId, Context.MODE_PRIVATE);
        pref.edit().putString(KEY_FILTER_RESULT, filterResult).apply();
    }

    public String getHomeIcon() {
        return homeIcon;
    }

    public void setHomeIcon(Context context, String homeIcon) {
        this.homeIcon = homeIcon;
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(KEY_HOME_ICON, homeIcon).apply();
    }

    /**
     * Read from disk on each call rather than cached; true until setFirstUser stores false.
     */
    public boolean getFirstUser(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_IS_FIRST_USER, true);
    }

    public void setFirstUser(boolean isFirstUser, Context context) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_IS_FIRST_USER, isFirstUser).apply();
    }

    /**
     * Same pattern as getFirstUser: uncached, with a default of true.
     */
    public boolean getRead(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_IS_READ, true);
    }

    public void setRead(boolean isRead, Context context) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_IS_READ, isRead).apply();
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Parses the stored JSON on every call, so each call yields a new Profile object.
     */
    public Profile getProfileObj() {
        if (profile == null) {
            return null;
        } else {
            return new Gson().fromJson(profile, Profile.class);
        }
    }

    public void setProfile(String profile, Context context) {
        this.profile = profile;
        SharedPreferences pref = context.getSharedPreferences(SP_NAME + userId, Context.MODE_PRIVATE);
        pref.edit().putString(KEY_PROFILE, profile).apply();
    }

    private String getCityList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_FOR_CITY_LIST, Context.MODE_PRIVATE);
        return preferences.getString(KEY_CITY_LIST, null);
    }

    /**
     * When no list is stored, cityList is null and Gson returns null rather than an empty list.
     */
    public List<RegionInfo> getCityListObj(Context context) {
        String cityList = getCityList(context);
        Type listType = new TypeToken<List<RegionInfo>>() {
        }.getType();
        return new Gson().fromJson(cityList, listType);
    }

    /**
     * Its own file, not keyed by user, so it outlives clear() and user switches.
     */
    public void setCityList(String cityList, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_FOR_CITY_LIST, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_CITY_LIST, cityList).apply();
    }

    /**
     * Empties the whole per-user file, filter and flags included, but resets only token and
     * profile in memory; userId and the device-wide file remain.
     */
    public void clear(Context context) {
        token = null;
        profile = null;
        SharedPreferences pref = context.getSharedPreferences(SP_NAME + userId, Context.MODE_PRIVATE);
        pref.edit().clear().apply();
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public boolean isTokenInvalid() {
        return tokenInvalid;
    }

    public void setTokenInvalid(boolean tokenInvalid) {
        this.tokenInvalid = tokenInvalid;
    }

    public void addDynamicCount(int count) {
        this.dynamicCount += count;
    }

    /**
     * Floors at zero: with dynamicCount 3, reducing by 2 gives 1, and reducing by 3 or 5 gives 0.
     */
    public void reduceDynamicCount(int count) {
        if (dynamicCount > count) {
            dynamicCount -= count;
        } else {
            dynamicCount = 0;

        }
    }

    /**
     * True when the two counters sum to more than zero, e.g. dynamicCount 2 gives true.
     */
    public boolean isUnread() {
        return msgCount + dynamicCount > 0;
    }

    /**
     * Memory-only flag that starts true in every process.
     */
    private boolean isLoad = true;

    public boolean isNeedLoadData() {
        return isLoad;
    }

    public void setNeedLoadData(boolean load) {
        isLoad = load;
    }

    public boolean isCheckLoc() {
        return isCheckLoc;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public int getWaitTime() {
        return minWaitTime;
    }

    public void setWaitTime(int waitTime) {
        this.minWaitTime = waitTime;
    }

    /**
     * Stored in the device-wide file, so the value is shared by every user on this install and
     * survives user switches.
     */
    public void setCheckLoc(Context context, boolean isCheckLoc) {
        this.isCheckLoc = isCheckLoc;
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_IS_CHECK_LOC, isCheckLoc).apply();
    }

    /**
     * Set by loadInfoFromLocal only when a user id is stored; otherwise they start false or keep
     * their last values.
     */
    private boolean isCheckProfile;
    private boolean isCheckAnswer;

    public boolean isCheckVibrate() {
        return isCheckVibrate;
    }

    /**
     * Like the location flag, kept in the device-wide file rather than the per-user one.
     */
    public void setCheckVibrate(Context context, boolean isCheckVibrate) {
        this.isCheckVibrate = isCheckVibrate;
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_IS_CHECK_VIBRATE, isCheckVibrate).apply();
    }

    public boolean isCheckForegroundService() {
        return isCheckForegroundService;
    }

    public void setCheckForegroundService(Context context, boolean foregroundService) {
        this.isCheckForegroundService = foregroundService;
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_IS_CHECK_FOREGROUND_SERVICE, foregroundService).apply();
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public void setVibrate(Context context, boolean vibrate) {
        this.isVibrate = vibrate;
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_IS_VIBRATE, vibrate).apply();
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(Context context, boolean mute) {
        this.isMute = mute;
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_IS_MUTE, mute).apply();
    }
}
