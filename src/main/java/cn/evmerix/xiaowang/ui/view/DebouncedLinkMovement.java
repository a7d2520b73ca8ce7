/*
 * Turns taps on clickable spans in a TextView into clicks, firing a link only when the finger
 * lifts within half a second of pressing it. A single shared instance keeps the press time from
 * ACTION_DOWN until ACTION_UP. Touches that miss every span clear the selection and, like all
 * other actions, fall through to LinkMovementMethod.
 */
package cn.evmerix.xiaowang.ui.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class DebouncedLinkMovement extends LinkMovementMethod {
    /**
     * Longest press, in milliseconds, that still counts as a click: DOWN at 1000 and UP at 1300
     * gives 300 < 500, so onClick runs, while UP at 1600 does not.
     */
    private static final long CLICK_DELAY_MS = 500;

    private static DebouncedLinkMovement instance;
    private long lastClickTime;

    public static DebouncedLinkMovement getSharedInstance() {
        if (instance == null) {
            instance = new DebouncedLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = false;

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves the touch point from view coordinates into layout coordinates by removing the
            // padding and adding the scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY_MS) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Selecting the span's range highlights the pressed link.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // A late release over a link is still consumed here, so LinkMovementMethod never
                // clicks it either.
                handled = true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        if (!handled) {
            return super.onTouchEvent(widget, buffer, event);
        }
        return true;
    }
}
