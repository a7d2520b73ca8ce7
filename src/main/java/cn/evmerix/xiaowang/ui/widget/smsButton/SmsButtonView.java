/*
 * A text button that disables itself during a 60-second countdown. startCountdown disables it and
 * starts a timer that ticks once a second and writes the remaining seconds as the text. Both the
 * timer's finish and reset re-enable the button and restore the text held in the builder.
 */
package cn.evmerix.xiaowang.ui.widget.smsButton;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.evmerix.xiaowang.ui.view.countdown.CountTimeListener;

/**
 * The send-code button: after a code is sent it counts down and stays disabled until the end.
 */
public class SmsButtonView extends AppCompatTextView implements CountTimeListener {
    private static final int COUNT_SECONDS = 60;
    /**
     * Until setBuilder is called, the default builder has no text, so the end of a countdown shows
     * an empty label.
     */
    private Builder builder = new Builder();
    private CountDownTimer timer;

    public SmsButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public void startCountdown() {
        onCountStart();
        timer = new CountDownTimer(COUNT_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are cut down to whole seconds, so 59,400 ms left shows
                // "59s".
                setCountTime((int) (millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                onCountEnd();
            }
        }.start();
    }

    /**
     * Stops a running countdown and shows the button text again.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
        }
        onCountEnd();
    }

    @Override
    public void setCountTime(int seconds) {
        setText(seconds + "s");
    }

    @Override
    public void onCountStart() {
        setEnabled(false);
    }

    @Override
    public void onCountEnd() {
        setEnabled(true);
        setText(builder.buttonText);
    }

    public static class Builder {
        private String buttonText;

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }
    }
}
