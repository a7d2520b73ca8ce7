package cn.evmerix.xiaowang.dataBean;

/**
 * The signed-in user's profile as the server returns it. gender 20 is male, 30 female; birthday is in
 * seconds. newer is true until the first profile is saved.
 */
public class Profile {
    private int uid;
    private String token;
    private String code;
    private String nickname;
    private String avatarUrl;
    private int gender;
    private long birthday;
    private Integer cityId;
    private Integer provinceId;
    private boolean newer;

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getCode() {
        return code;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public Integer getCityId() {
        return cityId;
    }

    public Integer getProvinceId() {
        return provinceId;
    }

    public boolean isNewer() {
        return newer;
    }
}
