/*
 * Header for a friend's profile that inflates a UserInfoWidget, a label title and a tag flow
 * layout, then fills them from a FriendUserInfo. setUserInfo is the only public entry point: it
 * copies city and distance, code, gender, nickname and avatar into the info widget. It hands the
 * labels to an inner TagAdapter that builds one padded TextView per label.
 */
package cn.evmerix.xiaowang.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.responseBean.FriendUserInfo;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FriendHeadView extends ConstraintLayout {
    private UserInfoWidget userInfoView;
    private TextView labelTitleView;
    private TagFlowLayout labelFlowLayout;
    /**
     * Kept so LabelAdapter can build label views.
     */
    private Context context;
    private LabelAdapter labelAdapter;

    public FriendHeadView(Context context) {
        this(context, null);
    }

    public FriendHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_friend_head_view, this);
        userInfoView = view.findViewById(R.id.uiw_friend_head_info);
        labelTitleView = view.findViewById(R.id.tv_friend_head_label);
        labelFlowLayout = view.findViewById(R.id.tfl_friend_head_labels);
        // inflate with a root returns that root, so view is this widget, and these params give it
        // full width and content height.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Starts empty; setLabels later fills this same list.
        labelAdapter = new LabelAdapter(new ArrayList<>());
        labelFlowLayout.setAdapter(labelAdapter);
    }

    private void setLabels(List<String> labels) {
        // With no labels, both the flow layout and its title are hidden, so no empty section
        // shows.
        if (labels == null || labels.size() == 0) {
            labelFlowLayout.setVisibility(GONE);
            labelTitleView.setVisibility(GONE);
        } else {
            labelFlowLayout.setVisibility(VISIBLE);
            labelTitleView.setVisibility(VISIBLE);
            labelAdapter.setLabels(labels);
            labelAdapter.notifyDataChanged();
        }
    }

    private void setAvatar(String avatar) {
        userInfoView.setAvatar(avatar);
    }

    public void setUserInfo(FriendUserInfo userInfo) {
        // A null user leaves every field as it was.
        if (userInfo == null) {
            return;
        }
        String cityName = userInfo.getCityName();
        String distance = userInfo.getDistance();
        // Location text is set only when there is a city; distance is passed on even when it is
        // null.
        if (cityName != null)
            userInfoView.setLocationDistance(cityName, distance);

        String num = userInfo.getCode();
        if (num != null)
            userInfoView.setNum(num);

        int gender = userInfo.getGender();
        // Gender 20 selects the male icon; every other value, including 0, shows the female icon.
        userInfoView.setIsMale(gender == 20);

        String nickname = userInfo.getNickname();
        if (nickname != null)
            userInfoView.setNickname(nickname);

        setLabels(userInfo.getLabels());

        // The avatar is passed on without a null check, unlike the text fields.
        setAvatar(userInfo.getAvatar());
    }

    private class LabelAdapter extends TagAdapter<String> {
        private List<String> labels;

        LabelAdapter(List<String> datas) {
            super(datas);
            // labels and the list given to super are the same object, so setLabels changes it in
            // place by clearing and refilling it instead of reassigning it.
            labels = datas;
        }

        @Override
        public View getView(FlowLayout holder, int position, String t) {
            return createLabelView(t);
        }

        private TextView createLabelView(String text) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            // The same qb_px_10 size pads all four sides of each label.
            int padding = context.getResources().getDimensionPixelSize(R.dimen.qb_px_10);
            tv.setPadding(padding, padding, padding, padding);
            tv.setBackgroundResource(R.drawable.shape_friend_label_bg);
            tv.setText(text);
            return tv;
        }

        private void setLabels(List<String> labels) {
            this.labels.clear();
            this.labels.addAll(labels);
        }
    }
}
