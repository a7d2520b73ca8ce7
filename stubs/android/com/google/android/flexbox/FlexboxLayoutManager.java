// Stand-in for google flexbox's FlexboxLayoutManager: a RecyclerView layout manager that lays items out in rows,
// wrapping at the width, each row packed to the start or (FLEX_END) to the end.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int justifyContent;

    public FlexboxLayoutManager(Context context) {
    }

    /** Rows always wrap. */
    public void setFlexWrap(int flexWrap) {
    }

    /** Items always run in rows. */
    public void setFlexDirection(int flexDirection) {
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int count = state.getItemCount(), top = getPaddingTop(), from = 0, rowWidth = 0, rowHeight = 0;
        // Every item is measured and laid out in a single pass, and canScrollVertically is not
        // overridden, so this stub never scrolls, unlike the library's manager, which lays out
        // only the visible items and scrolls.
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            if (i > from && rowWidth + w > width) {
                layoutRow(from, i, width - rowWidth, top);
                top += rowHeight;
                from = i;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
        }
        layoutRow(from, count, width - rowWidth, top);
    }

    private void layoutRow(int from, int to, int free, int top) {
        // Any value other than FLEX_END packs the row to the start, unlike the library, which also
        // centres or spreads the items for CENTER and the SPACE_ values.
        int left = getPaddingLeft() + (justifyContent == JustifyContent.FLEX_END ? free : 0);
        for (int i = from; i < to; i++) {
            View view = getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int l = left + lp.leftMargin, t = top + lp.topMargin;
            layoutDecorated(view, l, t, l + getDecoratedMeasuredWidth(view), t + getDecoratedMeasuredHeight(view));
            left = l + getDecoratedMeasuredWidth(view) + lp.rightMargin;
        }
    }
}
