package cn.evmerix.xiaowang.dataBean;

/**
 * Paging info of a list reply; both values arrive as number strings.
 */
public class Page {
    private String currPage;
    private String totalPage;

    public String getCurrPage() {
        return currPage;
    }

    public String getTotalPage() {
        return totalPage;
    }
}
