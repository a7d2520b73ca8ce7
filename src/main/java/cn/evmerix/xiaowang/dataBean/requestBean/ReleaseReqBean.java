package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * A new photo post: photos are the uploaded urls joined with ",".
 */
public class ReleaseReqBean {
    private String photos;
    private String content;

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
