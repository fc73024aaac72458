package com.fc.zk.view;

/**
 * Plain class with empty defaults rather than an interface, so users override only the buttons
 * their dialog has.
 */
public class DialogCallback {

	/**
	 * The one button of a type 1 dialog was clicked.
	 */
	public void onConfirm() {

	}

	/**
	 * The dialog was cancelled (back key or, when allowed, a touch outside).
	 */
	public void onCancel() {

	}

	/**
	 * The left button of a type 2 dialog was clicked.
	 */
	public void onLeftClick() {

	}

	/**
	 * The right button of a type 2 dialog was clicked.
	 */
	public void onRightClick() {

	}
}
