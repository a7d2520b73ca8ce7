/*
 * Row with an optional icon, title, explanation and unread badge, each configured from XML
 * attributes read once in the constructor. A part with no attribute value is hidden, so with no
 * attributes, as from the one-argument constructor, every optional part starts hidden. Only the
 * badge and the explanation are kept in fields, so only they can change later, through
 * setUnreadCount and setExplain.
 */
package cn.evmerix.xiaowang.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;

public class OptionLineWidget extends ConstraintLayout {
    private TextView unreadCountView;
    private TextView explainView;

    public OptionLineWidget(Context context) {
        this(context, null);
    }

    public OptionLineWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionLineWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_option_line, this);

        ImageView optionIcon = this.findViewById(R.id.iv_option_icon);
        TextView optionTitle = this.findViewById(R.id.tv_option_title);
        unreadCountView = this.findViewById(R.id.tv_option_unread_num);
        explainView = this.findViewById(R.id.tv_option_explain);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionLineWidget);
        // -1 marks a missing icon attribute, since getResourceId returns the given default when
        // none is set.
        int iconRes = a.getResourceId(R.styleable.OptionLineWidget_option_icon, -1);
        String title = a.getString(R.styleable.OptionLineWidget_option_title);
        String explain = a.getString(R.styleable.OptionLineWidget_option_explain);
        boolean showUnreadCount = a.getBoolean(R.styleable.OptionLineWidget_option_showUnread, false);
        // The TypedArray is recycled once every value is read and must not be used after this.
        a.recycle();

        if (iconRes != -1) {
            optionIcon.setImageResource(iconRes);
            optionIcon.setVisibility(View.VISIBLE);
        } else {
            optionIcon.setVisibility(View.GONE);
        }

        if (title != null) {
            optionTitle.setText(title);
            optionTitle.setVisibility(View.VISIBLE);
        } else {
            optionTitle.setVisibility(View.GONE);
        }

        if (explain != null) {
            explainView.setText(explain);
            explainView.setVisibility(View.VISIBLE);
        }else {
            explainView.setVisibility(View.GONE);
        }

        // option_showUnread only sets the starting visibility; setUnreadCount overrides it later.
        if (!showUnreadCount) {
            unreadCountView.setVisibility(GONE);
        } else {
            unreadCountView.setVisibility(View.VISIBLE);
        }
    }

    public void setUnreadCount(int count) {
        // Only positive counts show the badge: 3 shows "3", while 0 or a negative count hides it
        // and leaves the old text.
        if (count > 0) {
            unreadCountView.setVisibility(VISIBLE);
            unreadCountView.setText(String.valueOf(count));
        } else {
            unreadCountView.setVisibility(GONE);
        }
    }

    public void setExplain(String explain){
        // A null explanation hides the view; an empty string still shows it.
        if(explain!=null){
            explainView.setText(explain);
            explainView.setVisibility(VISIBLE);
        }else{
            explainView.setVisibility(GONE);
        }
    }


}
