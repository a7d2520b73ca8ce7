package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * The token to end.
 */
public class LogoutReqBean {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
