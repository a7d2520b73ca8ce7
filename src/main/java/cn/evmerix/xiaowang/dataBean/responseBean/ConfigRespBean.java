/*
 * Configuration response read by Gson, where three fields take their values from differently named
 * JSON keys: count_down fills matchCount, index_icon fills homeIcon and guide_page fills pageList;
 * user_match_min_time uses its own name as the key.
 */
package cn.evmerix.xiaowang.dataBean.responseBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConfigRespBean {

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    /**
     * A missing count_down leaves this at 0, as with user_match_min_time.
     */
    @SerializedName("count_down")
    private int matchCount;

    public String getHomeIcon() {
        return homeIcon;
    }

    public void setHomeIcon(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    @SerializedName("index_icon")
    private String homeIcon;


    public ArrayList<String> getPageList() {
        return pageList;
    }

    public void setPageList(ArrayList<String> pageList) {
        this.pageList = pageList;
    }

    @SerializedName("guide_page")
    private ArrayList<String> pageList;
    private int user_match_min_time;

    public int getUser_match_min_time() {
        return user_match_min_time;
    }

    public void setUser_match_min_time(int user_match_min_time) {
        this.user_match_min_time = user_match_min_time;
    }
}
