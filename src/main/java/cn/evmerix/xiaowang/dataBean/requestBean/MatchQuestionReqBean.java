package cn.evmerix.xiaowang.dataBean.requestBean;

/**
 * The match question to save, with its answer.
 */
public class MatchQuestionReqBean {
    private String question;
    private String answer;

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
