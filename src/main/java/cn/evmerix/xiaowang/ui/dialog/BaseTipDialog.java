/*
 * Shared body of the app's one-button tip dialogs: subclasses supply the title, message and button
 * text, and may swap the icon or the click actions. show() reads these hooks each time it is
 * called and hides any view whose hook gives null, or a negative icon id, before showing the
 * dialog. The close icon calls onCloseClick and the bottom button calls confirm; by default both
 * only dismiss.
 */
package cn.evmerix.xiaowang.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;

public abstract class BaseTipDialog extends ScaledDialog implements View.OnClickListener {
	private ImageView ivIcon;
	private TextView tvContent;
	private TextView tvDetail;
	private TextView tvBottomButton;

	/**
	 * Views are looked up once here; the close icon and the bottom button both report to onClick,
	 * which tells them apart by view id.
	 */
	BaseTipDialog(Context context) {
		super(context, 0.65f);
		ivIcon = (ImageView) findViewById(R.id.iv_tip_dialog_icon);
		tvContent = (TextView) findViewById(R.id.tv_tip_dialog_content);
		tvDetail = (TextView) findViewById(R.id.tv_content_detail);
		tvBottomButton = (TextView) findViewById(R.id.tv_bottom_button);
		ImageView ivClose = (ImageView) findViewById(R.id.iv_tip_dialog_close);
		ivClose.setOnClickListener(this);
		tvBottomButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_tip_dialog_close:
				onCloseClick();
				break;
			case R.id.tv_bottom_button:
				confirm();
				break;
		}
	}

	void onCloseClick(){
		dismiss();
	}


	@Override
	public void show() {
		int iconResId = getIconResId();
		// Any negative id hides the icon rather than loading a resource.
		if(iconResId >= 0){
			ivIcon.setImageResource(iconResId);
		}else {
			ivIcon.setVisibility(View.GONE);
		}
		String title = getTitle();
		if(title != null){
			tvContent.setText(title);
		}else{
			tvContent.setVisibility(View.GONE);
		}
		String message = getMessage();
		if(message != null){
			tvDetail.setText(message);
		}else{
			tvDetail.setVisibility(View.GONE);
		}
		String buttonText = getButtonText();
		if(buttonText != null){
			tvBottomButton.setText(buttonText);
		}else{
			tvBottomButton.setVisibility(View.GONE);
		}
		super.show();
	}

	void confirm(){
		dismiss();
	}

	abstract String getTitle();
	abstract String getMessage();
	abstract String getButtonText();
	@Override
	int getLayoutId() {
		return R.layout.dialog_tip;
	}
	int getIconResId(){
		return R.mipmap.icon_prompt;
	}
}
