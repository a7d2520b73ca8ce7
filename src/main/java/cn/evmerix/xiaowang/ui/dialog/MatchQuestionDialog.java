/*
 * Tip dialog with a lock icon and fixed resource strings, shown when no match question is set; its
 * button dismisses it and opens MatchQuestionActivity.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.content.Context;
import android.content.Intent;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.ui.activity.MatchQuestionActivity;

public class MatchQuestionDialog extends BaseTipDialog {

	public MatchQuestionDialog(Context context) {
		super(context);
	}

	@Override
	String getTitle() {
		return getContext().getString(R.string.no_match_question);
	}

	@Override
	String getMessage() {
		return getContext().getString(R.string.need_question_before_match);
	}

	@Override
	String getButtonText() {
		return getContext().getString(R.string.to_set);
	}

	@Override
	void confirm() {
		dismiss();
		Intent intent = new Intent(getContext(), MatchQuestionActivity.class);
		intent.putExtra("isRequestQuestion", false);
		// A plain startActivity is used, so no result comes back to the caller.
		getContext().startActivity(intent);
	}

	@Override
	int getIconResId() {
		return R.mipmap.icon_lock;
	}
}
