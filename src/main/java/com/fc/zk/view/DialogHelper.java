package com.fc.zk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fc.zk.R;

/**
 * Builds a dialog of type 1 (one button) or type 2 (two buttons). show sets it up and must come
 * before the setters; showDialog puts it on screen. The buttons do not dismiss it: the callback
 * does.
 */
public class DialogHelper {

	private Activity activity;
	private Dialog dialog;
	private TextView titleView;
	private TextView contentView;
	private TextView singleButton;
	private TextView leftButton;
	private TextView rightButton;

	public DialogHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param type 1 one button (onConfirm), 2 two buttons (onLeftClick, onRightClick)
	 */
	public void show(int type, final DialogCallback callback) {
		// Each call builds a new Dialog, and the view fields then refer to that one. Call show
		// again before reusing the helper.
		dialog = new Dialog(activity, R.style.dialogStyle);
		// Any type other than 1 gets the two-button layout.
		if (type == 1) {
			dialog.setContentView(R.layout.dialog_btn_one);
			// singleButton is set only for type 1, and leftButton and rightButton only for type 2.
			// Use setSingleText with type 1 and setLeftText/setRightText with type 2.
			singleButton = (TextView) dialog.findViewById(R.id.dialog_btn);
			singleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onConfirm();
				}
			});
		} else {
			dialog.setContentView(R.layout.dialog_btn_two);
			leftButton = (TextView) dialog.findViewById(R.id.dialog_btn_left);
			rightButton = (TextView) dialog.findViewById(R.id.dialog_btn_right);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onLeftClick();
				}
			});
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onRightClick();
				}
			});
		}
		// Both layouts must hold dialog_title and dialog_content, since setTitle and setContent
		// use them for either type.
		titleView = (TextView) dialog.findViewById(R.id.dialog_title);
		contentView = (TextView) dialog.findViewById(R.id.dialog_content);
		// Not cancelable until setCancelable is called.
		dialog.setCancelable(false);
		// This runs only when the dialog is cancelled, not when dismiss() is called, so a callback
		// that dismisses does not also trigger onCancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				callback.onCancel();
			}
		});
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * An empty content hides the content view.
	 */
	public void setContent(String content) {
		if (TextUtils.isEmpty(content)) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setText(content);
			contentView.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftText(String text) {
		leftButton.setText(text);
	}

	public void setRightText(String text) {
		rightButton.setText(text);
	}

	/**
	 * Text of the one button of a type 1 dialog.
	 */
	public void setSingleText(String text) {
		singleButton.setText(text);
	}

	/**
	 * Lets the back key cancel the dialog.
	 */
	public void setCancelable() {
		dialog.setCancelable(true);
	}

	public void setCancelOnOutsideTouch(boolean cancel) {
		// Passing true also makes the dialog cancelable, as Dialog.setCanceledOnTouchOutside does.
		dialog.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * Must follow show(), which creates the dialog.
	 */
	public void showDialog() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
