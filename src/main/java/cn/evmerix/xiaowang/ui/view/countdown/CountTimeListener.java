/*
 * Receives countdown events: its start, a seconds count, and its end.
 */
package cn.evmerix.xiaowang.ui.view.countdown;

public interface CountTimeListener {
    void setCountTime(int seconds);
    void onCountStart();
    void onCountEnd();
}
