package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * Which messages to list or mark read: type match or system, and the page.
 */
public class MessageBean {
    private String type;
    private Integer page;
    private Integer pageSize;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
