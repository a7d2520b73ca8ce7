package cn.evmerix.xiaowang.dataBean.responseBean;

import cn.evmerix.xiaowang.dataBean.Page;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" array fills bean and "page" holds the paging info.
 */
public class FeedbackListRespBean {
    @SerializedName("data")
    private List<ReadbackBean> bean;
    private Page page;

    public List<ReadbackBean> getBean() {
        return bean;
    }

    public Page getPage() {
        return page;
    }
}
