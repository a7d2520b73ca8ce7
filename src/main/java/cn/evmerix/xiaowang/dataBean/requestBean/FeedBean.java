/*
 * Page and size for a feedback list. Both are ints, so a field that is never set is sent as 0, not
 * left out.
 */
package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * The page of the feedback list to load.
 */
public class FeedBean {
    private int page;
    private int pageSize;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
