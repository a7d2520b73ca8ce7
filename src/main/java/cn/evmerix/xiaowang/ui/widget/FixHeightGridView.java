/*
 * GridView that measures tall enough to show every row when its height is WRAP_CONTENT.
 */
package cn.evmerix.xiaowang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class FixHeightGridView extends GridView {

    public FixHeightGridView(Context context) {
        super(context);
    }

    public FixHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int heightMeasureSpec_custom = heightMeasureSpec;
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a measure
            // spec; with AT_MOST, GridView adds up its row heights up to that bound.
            heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);

    }
}
