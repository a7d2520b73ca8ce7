package cn.evmerix.xiaowang.dataBean;

/**
 * The other side of a match: code -1/0 still waiting, 1 answered, 2 answered wrong (answer holds
 * their answer), 3 timed out, 4 gave up. step is a text for that state.
 */
public class MatchStatus {
    private int code;
    private String step;
    private String answer;

    public int getCode() {
        return code;
    }

    public String getStep() {
        return step;
    }

    public String getAnswer() {
        return answer;
    }
}
