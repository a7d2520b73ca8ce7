/*
 * Body for saving the profile. Every field is a string, and one left null keeps its default of
 * null.
 */
package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * Profile fields to save; gender and birthday (seconds) as strings.
 */
public class SaveProfileReqBean {
    private String avatarUrl;
    private String nickname;
    private String gender;
    private String cityName;
    /**
     * Seconds as text: 86400000 milliseconds becomes "86400".
     */
    private String birthday;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * cityName has a setter but no getter, unlike the other four fields.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
