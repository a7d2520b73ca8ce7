/*
 * Lets the user write a question and answer and save them to the server, with live character
 * counts and a tips text fetched from the server. initView wires the views and starts the tips
 * request. Unless the launching intent passes false for requestQuestionExtra, it also requests the
 * saved pair and fills both fields with it. Each request shows the loading view before it is
 * queued, and its listener dismisses that view on every outcome; a response whose status is not 0
 * goes to that listener's onError with the server's message. The header's right button trims and
 * checks both fields, and a successful save closes the screen.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.AgreementMarkRequest;
import cn.evmerix.xiaowang.net.request.QuestionRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SetWordRequest;
import cn.evmerix.xiaowang.dataBean.AgreementResultBean;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.Question;
import cn.evmerix.xiaowang.dataBean.requestBean.MatchQuestionReqBean;
import cn.evmerix.xiaowang.ui.dialog.SaveConfirmDialog;

public class MatchQuestionActivity extends BaseActivity {
    /**
     * Counts up to this length use the text_length_blue format and longer ones text_length_red;
     * the limit only chooses the format.
     */
    private static final int textLengthLimit = 50;
    /**
     * Intent extra key; an absent extra reads as true, so the saved question is fetched unless the
     * caller passes false.
     */
    public static final String requestQuestionExtra = "isRequestQuestion";

    private EditText questionEdit;
    private EditText answerEdit;
    private TextView myQuestionLabel;
    private TextView myAnswerLabel;
    private TextView tipsTitleView;
    private TextView tipsContentView;
    private TextView rightButton;

    @Override
    protected void initView() {
        rightButton = findViewById(R.id.headRightButton);
        questionEdit = findViewById(R.id.et_question_my_question);
        answerEdit = findViewById(R.id.et_question_my_answer);
        myQuestionLabel = findViewById(R.id.tv_question_my_question);
        myAnswerLabel = findViewById(R.id.tv_question_my_answer);
        tipsTitleView = findViewById(R.id.tv_question_tips_title);
        tipsContentView = findViewById(R.id.tvContent);

        initRightButton();
        loadAgreement();
        // Length 0 makes buildCountText return an empty string, so each label starts as its bare
        // title.
        updateQuestionCount(0);
        updateAnswerCount(0);
        // The watchers are added after the zero counts are set, so from here every edit refreshes
        // the matching label, including the setText calls made when the saved pair arrives.
        watchLength(questionEdit);
        watchLength(answerEdit);
        // 默认预先加载一次上次设置的问题和答案
        if (getIntent().getBooleanExtra(requestQuestionExtra, true)) {
            loadMyQuestion();
        }
    }

    /**
     * Fetches the tips title and content and shows them under the fields; on any failure only the
     * loading view is dismissed, the tips views are left unchanged and no message appears.
     */
    private void loadAgreement() {
        AgreementMarkRequest request = new AgreementMarkRequest(this, 1);
        request.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object baseRespBean) {
                // onSuccess only casts and hands over; handleResponse is a plain method of this
                // listener, not a ResultListener callback.
                handleResponse((RequestResult<AgreementResultBean>) baseRespBean);
            }

            @Override
            public void onError(String msg) {
                // runOnUiThread lets the views be touched on the UI thread whichever thread the
                // listener is called on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }

            public void handleResponse(RequestResult<AgreementResultBean> result) {
                // Status 0 is success; any other status passes the server's message to onError,
                // which here only hides the loading view.
                if (result.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tipsTitleView.setText(result.getCallback().getData().getTitle());
                            tipsContentView.setText(result.getCallback().getData().getContent());
                            dismissLoading();
                        }
                    });
                } else {
                    onError(result.getCallback().getMsg());
                }
            }
        });
        showLoading(getString(R.string.xiaowang_loading));
        request.enqueueWithNetworkCheck();
    }

    private void initRightButton() {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.ok);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so whitespace-only input counts as empty and outer
                // spaces are never sent.
                String question = questionEdit.getText().toString().trim();
                String answer = answerEdit.getText().toString().trim();
                if (validateInput(question, answer)) {
                    saveQuestion(question, answer);
                }
            }
        });
    }

    /**
     * Shows one toast for the first empty field, question before answer; an empty question with an
     * empty answer shows only the question prompt.
     */
    private boolean validateInput(String question, String answer) {
        if ("".equals(question)) {
            Toast.makeText(this, R.string.please_input_your_question, Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("".equals(answer)) {
            Toast.makeText(this, R.string.please_input_your_answer, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void watchLength(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher class serves both fields, and the field's id picks the label. The
                // count is the untrimmed length, spaces included.
                switch (editText.getId()) {
                    case R.id.et_question_my_answer:
                        updateAnswerCount(editText.length());
                        break;
                    case R.id.et_question_my_question:
                        updateQuestionCount(editText.length());
                        break;
                }
            }
        });
    }

    private void updateQuestionCount(int length) {
        String label = getString(R.string.my_question) + buildCountText(length);
        myQuestionLabel.setText(Html.fromHtml(label));
    }

    private void updateAnswerCount(int length) {
        String label = getString(R.string.my_answer) + buildCountText(length);
        myAnswerLabel.setText(Html.fromHtml(label));
    }

    /**
     * For example, 0 gives "", 50 gives text_length_blue filled with "50", and 51 gives
     * text_length_red filled with "51". The result is appended to a title and parsed by
     * Html.fromHtml, so markup in the format strings takes effect.
     */
    private String buildCountText(int length) {
        if (length <= 0) {
            return "";
        }
        if (length <= textLengthLimit) {
            return String.format(getString(R.string.text_length_blue), String.valueOf(length));
        } else {
            return String.format(getString(R.string.text_length_red), String.valueOf(length));
        }
    }

    /**
     * Fetches the pair saved for the user's token and puts it into the fields. A success with no
     * data only hides the loading view; errors also toast the message.
     */
    private void loadMyQuestion() {
        String token = CurrentUser.getInstance().getToken();
        QuestionRequest request = new QuestionRequest(this, token);
        request.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object baseRespBean) {
                handleResponse((RequestResult<Question>) baseRespBean);
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Toast.makeText(MatchQuestionActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            public void handleResponse(RequestResult<Question> result) {
                if (result.getStatus() == 0) {
                    // The strings are read before posting and held in finals that the runnable
                    // captures.
                    Question question = result.getCallback().getData();
                    if (question != null) {
                        final String savedQuestion = question.getQuestion();
                        final String savedAnswer = question.getAnswer();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                questionEdit.setText(savedQuestion);
                                // Selecting at the full length puts the cursor after the loaded
                                // text.
                                questionEdit.setSelection(savedQuestion.length());

                                answerEdit.setText(savedAnswer);
                                answerEdit.setSelection(savedAnswer.length());
                                // setText has already fired the watchers; these calls set the same
                                // counts directly.
                                updateQuestionCount(savedQuestion.length());
                                updateAnswerCount(savedAnswer.length());
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });
                    }
                } else {
                    onError(result.getCallback().getMsg());
                }

            }
        });
        showLoading(getString(R.string.geting_question_answer));
        request.enqueueWithNetworkCheck();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_question;
    }

    @Override
    protected int getTitleResId() {
        return R.string.match_question;
    }

    @Override
    public void back(View view) {
        // Closes the screen with no prompt, so unsaved text is dropped.
        finish();
    }

    /**
     * Sends the trimmed pair in a MatchQuestionReqBean. A success toasts and closes the screen.
     * Any failure, including a non-zero status, shows the message in a SaveConfirmDialog and keeps
     * the screen and its input.
     */
    private void saveQuestion(String question, String answer) {
        MatchQuestionReqBean reqBean = new MatchQuestionReqBean();
        reqBean.setQuestion(question);
        reqBean.setAnswer(answer);
        SetWordRequest request = new SetWordRequest(this, reqBean);
        request.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object baseRespBean) {
                handleResponse((RequestResult<Question>) baseRespBean);
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        new SaveConfirmDialog(MatchQuestionActivity.this, msg).show();
                    }
                });
            }

            public void handleResponse(RequestResult<Question> result) {
                if (result.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            Toast.makeText(MatchQuestionActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    onError(result.getCallback().getMsg());
                }

            }
        });
        showLoading(getString(R.string.saving_your_question));
        request.enqueueWithNetworkCheck();
    }
}
