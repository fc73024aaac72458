package com.fc.zk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the home category pages, declared in its layout.
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
