/*
 * Gson-mapped pair of picture addresses: url comes from the same-named key and visitUrl from
 * "visit_url".
 */
package cn.evmerix.xiaowang.dataBean;

import com.google.gson.annotations.SerializedName;

public class PicUrlBean {
    private String url;
    @SerializedName("visit_url")
    private String visitUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }
}
