package com.fc.zk.ui.main;

/**
 * Plain class with an empty default rather than an interface, so users override only what they
 * need.
 */
public class PageChangeListener {
	
	/**
	 * Called when a title item other than the selected one is clicked.
	 * 
	 * @param position index of the clicked item
	 */
	public void onPageSelected(int position) {

	}
}
