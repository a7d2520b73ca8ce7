/*
 * Wraps one Android CountDownTimer so a screen can start a countdown without restarting one that
 * is already running. Each tick and the finish go to whichever listener is set at that moment, so
 * the listener can be set or replaced before or during a run.
 */
package cn.evmerix.xiaowang.tools;

import android.os.CountDownTimer;

/**
 * A countdown of a fixed span that reports every interval and the end to one listener.
 */
public class CountDownHelper {
    private final CountDownTimer timer;
    private CountDownListener listener;
    /**
     * Set on start and cleared on finish or cancel, so startIfNotRunning can start the same timer
     * again once it has ended.
     */
    private boolean running;

    public CountDownHelper(long millis, long interval) {
        timer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public void startIfNotRunning() {
        if (!running) {
            running = true;
            timer.start();
        }
    }

    /**
     * Clearing running lets the next startIfNotRunning start afresh; a cancelled CountDownTimer
     * does not call onFinish, so the listener hears nothing.
     */
    public void cancel() {
        running = false;
        timer.cancel();
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
