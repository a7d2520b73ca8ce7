/*
 * Carries a request's outcome, a status code and the parsed ResponseBean; its setters are
 * package-private, so only this package writes them.
 */
package cn.evmerix.xiaowang.net.request;

public class RequestResult<T> {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = -1;
    public static final int STATUS_TOKEN_INVALID = -2;
    public static final int STATUS_NO_NETWORK = -5;

    private ResponseBean<T> callback;
    /**
     * Starts at STATUS_FAIL, so a result that is never updated reads as a failure.
     */
    private int status = STATUS_FAIL;

    public ResponseBean<T> getCallback() {
        return callback;
    }

    void setCallback(ResponseBean<T> responseBean) {
        this.callback = responseBean;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }
}
