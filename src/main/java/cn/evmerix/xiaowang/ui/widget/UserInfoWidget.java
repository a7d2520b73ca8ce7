/*
 * Reusable user summary that inflates an avatar, a nickname, a gender icon, a number line and an
 * optional location row, and offers setters that fill them. The location icon, text and divider
 * are shown or hidden together, once, in the constructor, from the info_showLocation attribute.
 * setLocationDistance only changes the text, so it has no visible effect while the row is hidden.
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

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoWidget extends ConstraintLayout {
    private CircleImageView avatarView;
    private ImageView genderView;
    private TextView tvNickname;
    private TextView locationView;
    private TextView numView;

    public UserInfoWidget(Context context) {
        this(context, null);
    }

    public UserInfoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are attached to this layout, so the lookups below search this widget.
        LayoutInflater.from(context).inflate(R.layout.view_user_info, this);
        locationView = this.findViewById(R.id.tv_info_location);
        avatarView = this.findViewById(R.id.civ_info_portrait);
        tvNickname = this.findViewById(R.id.tv_info_nickname);
        genderView = this.findViewById(R.id.iv_info_gender);
        numView = this.findViewById(R.id.tv_info_num);

        // The location icon and divider are needed only for the visibility switch, so they are not
        // kept in fields.
        ImageView locationIcon = this.findViewById(R.id.iv_info_location);
        View lineDivider = this.findViewById(R.id.v_info_divider);

        // info_showLocation controls the location row. When it is absent, the row is
        // hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserInfoWidget);
        boolean showLocation = a.getBoolean(R.styleable.UserInfoWidget_info_showLocation, false);
        a.recycle();

        if (showLocation) {
            locationIcon.setVisibility(VISIBLE);
            locationView.setVisibility(VISIBLE);
            lineDivider.setVisibility(VISIBLE);
        } else {
            locationIcon.setVisibility(GONE);
            locationView.setVisibility(GONE);
            lineDivider.setVisibility(GONE);
        }
    }


    public void setAvatar(String url) {
        // The same head icon shows while the image loads and when loading fails.
        ImageLoader.with(getContext()).load(url)
                .placeholder(R.mipmap.icon_head2).error(R.mipmap.icon_head2)
                .into(avatarView);
    }

    public void setNickname(String nickname) {
        tvNickname.setText(nickname);
    }


    public void setIsMale(boolean isMale) {
        // There are only two states: false shows the female icon.
        genderView.setImageResource(isMale ? R.mipmap.icon_male : R.mipmap.icon_female);
    }


    public void setLocationDistance(String cityName, String distance) {
        // The location_distance format gets the city as its first argument and the distance as its
        // second.
        String text = String.format(getContext().getString(R.string.location_distance), cityName, distance);
        locationView.setText(text);
    }

    public void setNum(String num) {
        // The stored string is used as a format with num as its only argument.
        String text = getContext().getString(R.string.xiaowang_id_646417);
        numView.setText(String.format(text, num));
    }

}
