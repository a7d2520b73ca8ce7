package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * The phone number to send an SMS code to.
 */
public class SendCodeReqBean {
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
