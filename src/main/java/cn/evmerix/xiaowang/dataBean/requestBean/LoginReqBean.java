/*
 * Login request body; it has setters but no getters, so nothing in this class reads the values
 * back.
 */
package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * Phone number and SMS code.
 */
public class LoginReqBean {
    private String mobile;
    private String code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
