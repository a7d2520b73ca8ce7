package cn.evmerix.xiaowang.dataBean;

/**
 * The user's match question and its answer.
 */
public class Question {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
