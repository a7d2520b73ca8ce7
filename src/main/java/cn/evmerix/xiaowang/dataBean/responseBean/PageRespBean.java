/*
 * Paged photo response: Gson fills photoNews from the JSON array under data and page from the key
 * page, pairing one batch of PhotoNews entries with its Page object.
 */
package cn.evmerix.xiaowang.dataBean.responseBean;

import cn.evmerix.xiaowang.dataBean.Page;
import cn.evmerix.xiaowang.dataBean.PhotoNews;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageRespBean {

    private Page page;

    @SerializedName("data")
    private List<PhotoNews> photoNews;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public List<PhotoNews> getPhotoNews() {
        return photoNews;
    }

    public void setPhotoNews(List<PhotoNews> photoNews) {
        this.photoNews = photoNews;
    }
}
