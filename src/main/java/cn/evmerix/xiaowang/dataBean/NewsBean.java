/*
 * Pairs one page of News rows with its Page; the paging numbers come as strings.
 */
package cn.evmerix.xiaowang.dataBean;

import java.util.List;

/**
 * One page of messages.
 */
public class NewsBean {
    private List<News> data;
    private Page page;

    public List<News> getData() {
        return data;
    }

    public Page getPage() {
        return page;
    }
}
