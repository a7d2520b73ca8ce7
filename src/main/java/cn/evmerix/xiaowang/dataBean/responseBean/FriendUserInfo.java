package cn.evmerix.xiaowang.dataBean.responseBean;

import java.util.List;

/**
 * A user's page: isBlack is "1" when the current user blocked them; labels are label names.
 */
public class FriendUserInfo {
    private String isBlack;
    private String nickname;
    private String cityName;
    private String distance;
    private String code;
    private String avatar;
    private int gender;
    private List<String> labels;

    public String getIsBlack() {
        return isBlack;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistance() {
        return distance;
    }

    public String getCode() {
        return code;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * Takes over every value of other, so views holding this instance show the new user.
     */
    public void copy(FriendUserInfo other) {
        isBlack = other.isBlack;
        nickname = other.nickname;
        cityName = other.cityName;
        distance = other.distance;
        code = other.code;
        avatar = other.avatar;
        gender = other.gender;
        labels = other.labels;
    }
}
