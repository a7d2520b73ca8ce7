package cn.evmerix.xiaowang.net.request;

/**
 * The JSON envelope of every reply: status 0 is success, msg is the server's message and data the
 * payload (one T, or a List when the request reads an array).
 */
public class ResponseBean<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
