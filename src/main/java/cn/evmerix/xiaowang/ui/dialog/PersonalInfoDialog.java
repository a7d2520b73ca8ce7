/*
 * Tip dialog asking the user to fill in personal info, where a null title or message falls back to
 * a resource string. Its button opens InitPersonalActivity, while the close icon may also clear
 * the stored current user, depending on the cancelable flag taken from the constructor or from
 * setCancelable.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.app.Activity;
import android.content.Intent;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.ui.activity.user.profile.InitPersonalActivity;

public class PersonalInfoDialog extends BaseTipDialog {
	private boolean canCancel;
	private boolean cancelable;
	private Activity activity;
	private String title;
	private String message;

	/**
	 * Defaults canCancel to true, so the close icon only dismisses.
	 */
	public PersonalInfoDialog(Activity context, String title, String message) {
		this(context, true, title, message);
	}

	public PersonalInfoDialog(Activity activity, boolean canCancel, String title, String message) {
		super(activity);
		this.title = title;
		this.message = message;
		this.activity = activity;
		this.canCancel = canCancel;
		// Only this field is read, by onCloseClick; the constructor does not pass canCancel to
		// super.setCancelable, so the dialog's own cancel behaviour stays as the superclass set
		// it.
		this.cancelable = canCancel;
	}


	@Override
	String getTitle() {
		return title != null ? title : getContext().getString(R.string.no_personal_info);
	}

	@Override
	String getMessage() {
		return message != null ? message : getContext().getString(R.string.need_personal_info);
	}

	@Override
	String getButtonText() {
		return getContext().getString(R.string.to_edit);
	}

	/**
	 * The flag is kept so onCloseClick can check it. It starts as the constructor's canCancel, so
	 * closing a dialog made with canCancel false also clears the current user.
	 */
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		this.cancelable = flag;
	}

	@Override
	void onCloseClick() {
		// 不可取消时，关闭对话框会清除当前用户
		if(!cancelable){
			CurrentUser.getInstance().clear(activity);
		}
		dismiss();
	}

	@Override
	void confirm() {
		dismiss();
		Intent intent = new Intent(activity, InitPersonalActivity.class);
		activity.startActivity(intent);
	}

	@Override
	int getIconResId() {
		return R.mipmap.icon_prompt;
	}
}
