/*
 * Query fields for a paged list. All are strings, so numbers are set as text, for example "20". A
 * field stays null until its setter runs, and a null field is left out of the query. lastId, uid
 * and type are extra fields beside page and pageSize.
 */
package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * Paging fields that PageRequest puts into the query; null ones are left out.
 */
public class PageReqBean {
    private String pageSize;
    private String page;
    private String lastId;
    private String uid;
    private String type;

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
