// Stand-in for SwipeRevealLayout: the second child lies over the first, which sits at the right edge; a drag to the
// left opens the layout to show the first child, a drag to the right closes it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.Set;

public class SwipeRevealLayout extends FrameLayout {
    /** Set by ViewBinderHelper.bind: the ids of the open items and this item's id. */
    Set<String> openIds;
    String id;
    private boolean opened;
    private float downX;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = getChildAt(0);
        secondary.layout(getWidth() - secondary.getMeasuredWidth(), secondary.getTop(), getWidth(), secondary.getBottom());
        setOpen(opened);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() != downX) {
            setOpen(event.getX() < downX);
        }
        return true;
    }

    void setOpen(boolean open) {
        opened = open;
        getChildAt(1).setTranslationX(open ? -getChildAt(0).getWidth() : 0);
        if (openIds != null) {
            if (open) {
                openIds.add(id);
            } else {
                openIds.remove(id);
            }
        }
    }
}
