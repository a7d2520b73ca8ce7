/*
 * Paged match response: Gson fills matchPeoples from the JSON array under data and page from the
 * key page, so one response pairs a batch of MatchPeople with its Page object.
 */
package cn.evmerix.xiaowang.dataBean.responseBean;

import cn.evmerix.xiaowang.dataBean.Page;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchPageRespBean {

    @SerializedName("data")
    private List<MatchPeople> matchPeoples;

    public List<MatchPeople> getMatchPeoples() {
        return matchPeoples;
    }

    public void setMatchPeoples(List<MatchPeople> matchPeoples) {
        this.matchPeoples = matchPeoples;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    private Page page;
}
