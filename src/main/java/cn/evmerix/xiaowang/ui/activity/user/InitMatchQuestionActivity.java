/*
 * Shows a one-time setup screen where the user writes a matching question and its answer, then
 * submits both to the server. Setting up the view hides the back arrow, fetches a tips title and
 * body behind a loading indicator, and attaches text watchers to both inputs. Each edit refreshes
 * a character counter and makes the start button clickable and fully opaque only while both fields
 * are non-empty. A tap sends both strings; on success the screen opens MainActivity and finishes,
 * and on failure the server message appears in a dialog. All view lookups go through a lazily
 * built id-to-view cache.
 */
package cn.evmerix.xiaowang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.libphoto.utils.StringUtils;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.AgreementResultBean;
import cn.evmerix.xiaowang.dataBean.Question;
import cn.evmerix.xiaowang.dataBean.requestBean.MatchQuestionReqBean;
import cn.evmerix.xiaowang.net.request.AgreementMarkRequest;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.SetWordRequest;
import cn.evmerix.xiaowang.ui.activity.BaseActivity;
import cn.evmerix.xiaowang.ui.activity.MainActivity;
import cn.evmerix.xiaowang.ui.dialog.SaveConfirmDialog;

import java.util.HashMap;

import static cn.evmerix.xiaowang.R.id.et_question_my_answer;
import static cn.evmerix.xiaowang.R.id.et_question_my_question;
import static cn.evmerix.xiaowang.R.id.iv_title_bar_back;
import static cn.evmerix.xiaowang.R.id.textNum;
import static cn.evmerix.xiaowang.R.id.tvContent;
import static cn.evmerix.xiaowang.R.id.tv_question_my_answer;
import static cn.evmerix.xiaowang.R.id.tv_question_tips_title;
import static cn.evmerix.xiaowang.R.id.tv_start;

public final class InitMatchQuestionActivity extends BaseActivity {

    /**
     * Single shared instance so callers can write
     * InitMatchQuestionActivity.Companion.start(context) to open this screen.
     */
    public static final Companion Companion = new Companion();

    private final int MAX_INPUT_LENGTH = 50;

    /**
     * Static entry point that forwards to the given instance's private submit method; the click
     * listener calls it with the current text of both fields.
     */
    public static final void submitMatchQuestion(InitMatchQuestionActivity activity, String question, String answer){
        activity.saveMatchQuestion(question, answer);
    }

    /**
     * Forwards to check(), so it is true only when both the question and the answer fields are
     * non-empty.
     */
    public static final boolean isInputComplete(InitMatchQuestionActivity activity){
        return activity.check();
    }
    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        // Base setup runs before any findView lookups below.
        super.initView();
        findView(iv_title_bar_back).setVisibility(View.GONE);
        // The tips request is started before the listeners are attached; neither step depends on
        // the other.
        initData();
        initListener();
    }

    /**
     * 向服务器获取引导词
     */
    private void initData() {
        AgreementMarkRequest agreementMarkRequest = new AgreementMarkRequest(this,1);
        agreementMarkRequest.setListener(new BaseRequest.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                // The raw result is cast unchecked; the server payload is expected to hold an
                // AgreementResultBean.
                handleResult((RequestResult) result);
            }

            public void handleResult(RequestResult<AgreementResultBean> result) {
                // Status 0 means success; the text updates are posted with runOnUiThread so views
                // are only touched on the main thread, whichever thread delivers the callback.
                if (result.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findView(tv_question_tips_title)).setText(result.getCallback().getData().getTitle());
                            ((TextView) findView(tvContent)).setText(result.getCallback().getData().getContent());
                            dismissLoading();
                        }
                    });
                } else {
                    // A non-zero status goes through onError, which only dismisses the loading
                    // indicator, so the server message is not shown and the tips views keep their
                    // layout text.
                    onError(result.getCallback().getMsg());
                }

            }
            @Override
            public void onError(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });

            }

        });
        // The loading indicator is shown before the request is queued, so it is already up when
        // either callback dismisses it.
        showLoading(getString(R.string.xiaowang_loading));
        agreementMarkRequest.enqueueWithNetworkCheck();
    }



    /**
     * 初始化监听
     */
    private void initListener() {
        //点击之前禁止点击
        ((TextView)findView(tv_start)).setClickable(false);
        //分别设置监听
        addTextChangedListener((EditText) findView(et_question_my_question));
        addTextChangedListener((EditText) findView(et_question_my_answer));
        //设置监听
        ((TextView)findView(tv_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are read at tap time and passed as typed, without trimming.
                submitMatchQuestion(InitMatchQuestionActivity.this,((EditText)findView(et_question_my_question)).getText().toString(),
                        ((EditText)findView(et_question_my_answer)).getText().toString());
            }
        });
        //设置点击监听会使控件变为可点击,这里重新禁止
        ((TextView)findView(tv_start)).setClickable(false);
    }

    /**
     * 提交问题和答案
     */
    private void saveMatchQuestion(String question, String answer) {
        // The request body carries exactly the two strings from the inputs.
        MatchQuestionReqBean matchQuestionReqBean = new MatchQuestionReqBean();
        matchQuestionReqBean.setQuestion(question);
        matchQuestionReqBean.setAnswer(answer);
        SetWordRequest setWordRequest = new SetWordRequest(InitMatchQuestionActivity.this,matchQuestionReqBean);
        setWordRequest.setListener(new BaseRequest.ResultListener() {

            @Override
            public void onSuccess(Object result) {
                handleResult((RequestResult) result);
            }

            public void handleResult(RequestResult<Question> result) {
                // Status 0: dismiss loading, toast, open MainActivity, then finish so Back cannot
                // return to this setup screen.
                if (result.getStatus() == 0) {
                    //提交成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            Toast.makeText(InitMatchQuestionActivity.this,R.string.save_success,Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(InitMatchQuestionActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                } else {
                    //提交失败
                    onError(result.getCallback().getMsg());
                }
            }
            @Override
            public void onError(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //提示错误信息
                        dismissLoading();
                        // Both request errors and non-zero statuses end here, showing the message
                        // in a confirmation dialog while the user stays on this screen.
                        new SaveConfirmDialog(InitMatchQuestionActivity.this, msg).show();
                    }
                });
            }
        });
        //显示正在提交的字样
        showLoading(getString(R.string.saving_your_question));
        setWordRequest.enqueueWithNetworkCheck();
    }

    /**
     * 判断问题和答案是否都已填写
     */
    private boolean check() {
        // True only when neither field is empty according to StringUtils.isEmpty; this alone
        // decides whether the start button is enabled.
        if (!StringUtils.isEmpty(((EditText) findView(et_question_my_question)).getText().toString())
                && !StringUtils.isEmpty(((EditText) findView(et_question_my_answer)).getText().toString())){
            //保持clickable = true
            return true;
        }
        return false;
    }

    /**
     * 为EditText添加监听
     */
    private void addTextChangedListener(final EditText et) {
        //给这绘制文字监听,用来改变textview的样式
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //判断那个控件在改变
                switch (et.getId()){
                    // Question field changed: the counter shows its length against a fixed "/50",
                    // e.g. 12 characters gives "12/50", then the start button is enabled at alpha
                    // 1.0 or disabled at 0.4.
                    case R.id.et_question_my_question:
                        ((TextView)findView(textNum)).setText(((EditText) findView(et_question_my_question)).getText().length()+"/50");
                        //判断是否需要设置点击后的状态(表单是否填写完整)
                        if (isInputComplete(InitMatchQuestionActivity.this)){
                            ((TextView)findView(tv_start)).setClickable(true);
                            ((TextView)findView(tv_start)).setAlpha(1.0f);
                        }else {
                            ((TextView)findView(tv_start)).setClickable(false);
                            ((TextView)findView(tv_start)).setAlpha(0.4f);
                        }
                        break;
                    // Answer field changed: the label becomes "我的答案" plus the count, e.g. 7
                    // characters gives "我的答案7/50", and the start button is updated the same way as
                    // for the question field.
                    case R.id.et_question_my_answer:
                        ((TextView)findView(tv_question_my_answer)).setText("我的答案"+((EditText) findView(et_question_my_answer)).getText().length()+"/50");
                        //判断是否需要设置点击后的状态(表单是否填写完整)
                        if (isInputComplete(InitMatchQuestionActivity.this)){
                            ((TextView)findView(tv_start)).setClickable(true);
                            ((TextView)findView(tv_start)).setAlpha(1.0f);
                        }else {
                            ((TextView)findView(tv_start)).setClickable(false);
                            ((TextView)findView(tv_start)).setAlpha(0.4f);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 查找控件并缓存
     */
    public View findView(int id) {
        // The cache is created on the first lookup, not at construction.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // The int id is boxed to an Integer key.
        View view = (View) viewCache.get(id);
        // A missing view is stored as null, and because get then returns null, the next call for
        // that id searches the layout again.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_init_match_question;
    }

    @Override
    protected int getTitleResId() {
        return R.string.init_match_question;
    }

    /**
     * 清空控件缓存
     */
    public void clearFindViewCache() {
        // Clearing keeps the map, so the next findView calls repopulate it from the current
        // layout.
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public static final class Companion {
        private Companion() {}
        /**
         * Launches this screen with a plain explicit Intent and no extras.
         */
        public final void start(Context context) {
            context.startActivity(new Intent(context, InitMatchQuestionActivity.class));
        }
    }
    /**
     * Maps view id to View; stays null until the first findView call.
     */
    private HashMap viewCache;
}
