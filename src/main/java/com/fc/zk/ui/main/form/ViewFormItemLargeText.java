/*
 * Shows a title above a longer text, using the hint while content is empty, and opens
 * AlterActivity in the host FormActivity on tap with position, title, hint and content. setData
 * must run before a tap, and refresh shows item.content as stored.
 */
package com.fc.zk.ui.main.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.model.FormItem;
import com.fc.zk.json.ActivityNavigator;

public class ViewFormItemLargeText extends RelativeLayout
{
	private int position;

	private FormItem item;

	private TextView labelView;

	private TextView contentView;

	private Context context;

	public ViewFormItemLargeText(Context context)
	{
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_form_item_large_txt, this);
		// The listener is on the whole row, and it reads item and position as set by the last
		// setData.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle b = new Bundle();
				b.putInt("position", position);
				b.putString("title", item.title);
				b.putString("hint", item.hint);
				b.putString("content", item.content);
				ActivityNavigator.start((FormActivity) ViewFormItemLargeText.this.context, AlterActivity.class, b);
			}
		});

		labelView = (TextView) findViewById(R.id.label);
		contentView = (TextView) findViewById(R.id.content);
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
			contentView.setText(item.content);
		}
	}

	public final void refresh()
	{
		// Unlike setData, an empty content leaves the text blank instead of showing the hint.
		contentView.setText(item.content);
	}
}
