package com.fc.zk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fc.zk.R;

/**
 * Base of every screen: onCreate runs readIntent, initView and initData in that order.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Created by the first showLoading and kept on top of the content afterwards.
	 */
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the views are built, and the views exist before initData fills
		// them.
		readIntent();
		initView();
		initData();
	}

	/**
	 * Reads the extras of the starting intent.
	 */
	protected abstract void readIntent();

	/**
	 * Sets the content view and looks up its views.
	 */
	protected abstract void initView();

	/**
	 * Fills the views and starts the first loads.
	 */
	protected abstract void initData();

	/**
	 * Back hook, run by the back button of ViewTitle.
	 */
	public abstract void closePage();

	/**
	 * Action hook, run by the right text of ViewTitle.
	 */
	public abstract void submit();

	/**
	 * Shows the loading view over the content; the content view must be set already.
	 */
	public final void showLoading() {
		if (loadingView == null) {
			// android.R.id.content holds the content view. A view added last draws on top of it.
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			// The parent is passed only so the layout's params apply. The view is added explicitly
			// on the next line.
			loadingView = LayoutInflater.from(this).inflate(R.layout.view_loading, content, false);
			content.addView(loadingView);
		}
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing while showLoading has never been called.
	 */
	public final void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}
