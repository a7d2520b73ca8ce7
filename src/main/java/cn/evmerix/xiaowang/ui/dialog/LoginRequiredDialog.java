/*
 * Tip dialog telling the user they must log in; its button dismisses it and opens LoginActivity
 * for a result, so the calling activity can react once login returns.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.app.Activity;
import android.content.Intent;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.ui.activity.user.LoginActivity;

public class LoginRequiredDialog extends BaseTipDialog {

	public static final int REQUEST_LOGIN = 100;
	private String content;
	private String message;
	private Activity activity;

	/**
	 * Uses the app's not-logged-in string as the title.
	 */
	public LoginRequiredDialog(Activity activity, String message) {
		this(activity, activity.getString(R.string.you_no_login), message);
	}

	public LoginRequiredDialog(Activity activity, String content, String message) {
		super(activity);
		this.content = content;
		this.message = message;
		this.activity = activity;
	}

	@Override
	String getTitle() {
		return content;
	}

	@Override
	String getMessage() {
		return message;
	}

	@Override
	String getButtonText() {
		return getContext().getString(R.string.to_login);
	}

	@Override
	void confirm() {
		dismiss();
		Intent intent = new Intent(getContext(), LoginActivity.class);
		// Started from the stored Activity rather than getContext(), so the result with request
		// code REQUEST_LOGIN (100) comes back to that activity's onActivityResult.
		activity.startActivityForResult(intent, REQUEST_LOGIN);
	}

	@Override
	int getIconResId() {
		return R.mipmap.icon_prompt;
	}
}
