package cn.evmerix.xiaowang.application;

/**
 * What the app shares about itself (settings and the photo feed), and where its download page is.
 */
public class AppConfig {
    public static final String SHARE_DOMAIN = "xiaowang";
    public static final String SHARE_DESCRIPTION = "答对对方的问题就能成为好友，一起来速配吧";
    public static final String SHARE_URL = "https://example.com/xiaowang";
}
