package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * An answer to the other side's question in a match.
 */
public class SubmitAnswerReqBean {
    private String answer;
    private int matchId;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }
}
