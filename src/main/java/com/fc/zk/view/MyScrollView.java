package com.fc.zk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to a listener.
 */
public class MyScrollView extends ScrollView {

	private OnScrollListener listener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is kept; a new one replaces the old, and null stops the reports.
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The scroll can change before a listener is set.
		if (listener != null) {
			// Runs for every change of position, including scrolls made from code and each step of
			// a fling.
			listener.onScrolled(t);
		}
	}

	public interface OnScrollListener {

		/**
		 * @param scrollY the new vertical scroll position in pixels
		 */
		void onScrolled(int scrollY);
	}
}
