package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * Messages to mark read: ids as "3,7" and their type.
 */
public class NoticeReadReqBean {
    private String ids;
    private String type;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
