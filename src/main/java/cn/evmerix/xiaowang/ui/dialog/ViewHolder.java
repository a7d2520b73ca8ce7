package cn.evmerix.xiaowang.ui.dialog;

import android.view.View;

/**
 * Holds the view that a BaseFragmentDialog inflated; the dialog hands one to initViews and refreshViews.
 */
public class ViewHolder {
    public static final Factory factory = new Factory();

    private final View convertView;

    private ViewHolder(View view) {
        this.convertView = view;
    }

    public static class Factory {
        public ViewHolder create(View view) {
            return new ViewHolder(view);
        }
    }
}
