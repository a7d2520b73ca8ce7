package cn.evmerix.xiaowang.dataBean;

/**
 * Tip texts (title and content) shown above the match question and label screens.
 */
public class AgreementResultBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
