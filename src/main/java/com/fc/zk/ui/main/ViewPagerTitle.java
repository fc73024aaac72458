/*
 * A four-tab title bar built from an inflated layout, where each tab is a RelativeLayout whose
 * label and icon come from arrays indexed by tab position. setListener wires the taps and paints
 * every tab unselected, and selectItem moves the highlight from the old tab to the new one.
 * onClick only reports a tap on a tab that is not already highlighted. It never changes the
 * highlight itself, so the owner must call selectItem to make the bar follow.
 */
package com.fc.zk.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.zk.R;

public class ViewPagerTitle extends LinearLayout implements View.OnClickListener {

	private RelativeLayout[] itemViews;
	/**
	 * -1 means no tab is highlighted yet, so selectItem skips clearing an old tab.
	 */
	private int selectedIndex = -1;
	private int selectedTextColor;
	private int normalTextColor;
	/**
	 * titleRes, selectedIcons and normalIcons are read with the same index as itemViews, so all
	 * four arrays must keep the same order and length of four.
	 */
	private int[] titleRes;
	private int[] selectedIcons;
	private int[] normalIcons;
	private PageChangeListener listener;

	public ViewPagerTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.viewpager_page_title, this);

		normalTextColor = Color.parseColor("#C0C0C0");
		selectedTextColor = Color.parseColor("#464664");

		itemViews = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.page_title_item_1),
				(RelativeLayout) findViewById(R.id.page_title_item_2),
				(RelativeLayout) findViewById(R.id.page_title_item_3),
				(RelativeLayout) findViewById(R.id.page_title_item_4) };

		titleRes = new int[] { R.string.main_tab_home,
				R.string.main_tab_highpay, R.string.main_tab_resume,
				R.string.main_tab_mine };
		selectedIcons = new int[] { R.drawable.icon_home_2,
				R.drawable.icon_highpay_2, R.drawable.icon_resume_2,
				R.drawable.icon_mine_2 };
		normalIcons = new int[] { R.drawable.icon_home_1,
				R.drawable.icon_highpay_1, R.drawable.icon_resume_1,
				R.drawable.icon_mine_1 };

	}

	/**
	 * Titles and click handlers are first applied here, not in the constructor, so taps do nothing
	 * before this call. It repaints every tab as unselected but leaves selectedIndex as it is, so
	 * call it before selectItem, or the highlighted tab is drawn plain while selectItem still
	 * treats it as selected.
	 */
	public void setListener(PageChangeListener listener) {
		this.listener = listener;
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i].setOnClickListener(this);
			updateItem(i, titleRes[i], false);
		}
	}

	/**
	 * Sets the label on every call as well as the colour and icon, so one call fully repaints a
	 * tab; callers always pass titleRes[index] as textRes.
	 */
	private void updateItem(int index, int textRes, boolean selected) {
		TextView textView = (TextView) itemViews[index]
				.findViewById(R.id.item_text);
		ImageView icon = (ImageView) itemViews[index].findViewById(R.id.icon);
		if (selected) {
			textView.setTextColor(selectedTextColor);
			icon.setBackgroundResource(selectedIcons[index]);
		} else {
			textView.setTextColor(normalTextColor);
			icon.setBackgroundResource(normalIcons[index]);
		}
		textView.setText(textRes);
	}

	/**
	 * Example: with tab 0 selected, selectItem(2) repaints tab 0 as normal, highlights tab 2 and
	 * stores 2; calling selectItem(2) again returns at once. An index outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void selectItem(int index) {
		if (index == selectedIndex) {
			return;
		}
		if (selectedIndex != -1) {
			itemViews[selectedIndex].setSelected(false);
			updateItem(selectedIndex, titleRes[selectedIndex], false);
		}
		itemViews[index].setSelected(true);
		updateItem(index, titleRes[index], true);
		selectedIndex = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_title_item_1:
			if (selectedIndex != 0) {
				listener.onPageSelected(0);
			}
			break;
		case R.id.page_title_item_2:
			if (selectedIndex != 1) {
				listener.onPageSelected(1);
			}
			break;
		case R.id.page_title_item_3:
			if (selectedIndex != 2) {
				listener.onPageSelected(2);
			}
			break;
		case R.id.page_title_item_4:
			if (selectedIndex != 3) {
				listener.onPageSelected(3);
			}
			break;
		}
	}

}
