/*
 * Shows one form row with a FormItem's title and either its hint or its formatted content. The
 * host context must be a FormActivity, and setData must run before any tap, since the click
 * handler casts the context and reads item and position. For mode 1 a tap opens AlterActivity with
 * position, title, hint and content in a Bundle. Other modes call FormActivity.showPicker with the
 * position, kind and content. refresh re-formats content after item.content has been changed
 * elsewhere.
 */
package com.fc.zk.ui.main.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.model.FormItem;
import com.fc.zk.json.ActivityNavigator;

import java.util.Calendar;

public class ViewFormItem extends RelativeLayout
{
	private int position;

	private FormItem item;

	private TextView labelView;

	private TextView contentView;

	private TextView payUnitView;

	private ImageView arrowView;

	private Context context;

	public ViewFormItem(Context context)
	{
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_form_item, this);
		findViewById(R.id.item).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle b = new Bundle();
				b.putInt("position", position);
				b.putString("title", item.title);
				b.putString("hint", item.hint);
				b.putString("content", item.content);
				if (item.mode == 1)
				{
					ActivityNavigator.start((FormActivity) ViewFormItem.this.context, AlterActivity.class, b);
				}
				else
				{
					((FormActivity) ViewFormItem.this.context).showPicker(position, item.kind, item.content);
				}
			}
		});

		labelView = (TextView) findViewById(R.id.label);
		contentView = (TextView) findViewById(R.id.content);
		payUnitView = (TextView) findViewById(R.id.payUnit);
		payUnitView.setVisibility(View.GONE);
		arrowView = (ImageView) findViewById(R.id.arrow);
	}

	public void setData(int position, FormItem item)
	{
		this.position = position;
		this.item = item;

		labelView.setText(item.title);
		if (TextUtils.isEmpty(item.content))
		{
			contentView.setText(item.hint);
		}
		else
		{
			formatContent();
		}
	}

	/**
	 * Only items whose mode is not 1 and whose kind is 1 or 8 are transformed; everything else
	 * shows content as stored.
	 */
	private void formatContent()
	{
		if (item.mode != 1)
		{
			if (item.kind == 1)
			{
				// Kind 1 stores a year and shows the current year minus it. content must parse as
				// an integer or this throws.
				contentView.setText("" + (Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(item.content)));
				return;
			}
			if (item.kind == 8)
			{
				// Kind 8 content is "@"-separated; a part equal to "其他" is dropped along with any
				// after it, so "A@B@其他" shows "A B" and "A@其他@C" shows "A". At least two parts are
				// needed, and three unless the second is "其他".
				String[] s = item.content.split("@");
				if (s[1].equals("其他"))
				{
					contentView.setText(s[0]);
				}
				else if (s[2].equals("其他"))
				{
					contentView.setText(s[0] + " " + s[1]);
				}
				else
				{
					contentView.setText(s[0] + " " + s[1] + " " + s[2]);
				}
				return;
			}
		}
		contentView.setText(item.content);
	}

	/**
	 * Unlike setData, this never falls back to the hint when content is empty.
	 */
	public final void refresh()
	{
		formatContent();
	}

	/**
	 * Swaps the trailing arrow for the pay-unit label, which starts hidden.
	 */
	public final void showPayUnit()
	{
		arrowView.setVisibility(View.GONE);
		payUnitView.setVisibility(View.VISIBLE);
	}
}
