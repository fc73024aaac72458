package com.fc.zk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;

/**
 * Title bar of the inner screens: back button, title and an optional right text. The back button
 * runs the activity's closePage, the right text its submit.
 */
public class ViewTitle extends RelativeLayout implements View.OnClickListener {

	private View backView;
	private TextView titleView;
	private TextView rightView;
	private BaseActivity activity;

	public ViewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_title, this);

		backView = findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		rightView = (TextView) findViewById(R.id.confirm);
		// The right text stays hidden until setRightText shows it.
		rightView.setVisibility(GONE);
	}

	/**
	 * Click handlers are attached here, not in the constructor, so taps are ignored until the
	 * activity that runs the hooks is known.
	 */
	public void setTitle(BaseActivity activity, String title) {
		this.activity = activity;
		titleView.setText(title);
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	/**
	 * The right text stays hidden until this is called.
	 */
	public void setRightText(String text) {
		rightView.setText(text);
		// Any text, even an empty one, makes the view visible.
		rightView.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// R.id.back and R.id.confirm are the ids inside view_title. Other ids fall through and do
		// nothing.
		switch (v.getId()) {
		case R.id.back:
			// activity is non-null here, because listeners are attached only in setTitle, which
			// sets it first.
			activity.closePage();
			break;
		case R.id.confirm:
			activity.submit();
			break;
		}
	}

}
