package cn.evmerix.xiaowang.dataBean;

/**
 * The result of a submitted match answer: 1 means it was right.
 */
public class Answer {
    private int result;

    public int getResult() {
        return result;
    }
}
