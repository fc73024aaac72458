/*
 * Backs a list of choice items in which any number can be toggled on or off. setItems swaps in a
 * new list, clears the selection and redraws; it must run before the first getView, because the
 * selection list is created only there. getView binds each label and colours it by whether its
 * position is in selectedPositions. Tapping a label flips that membership and recolours the view
 * at once, without a full data refresh.
 */
package com.fc.zk.ui.main.form;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fc.zk.R;

import java.util.ArrayList;
import java.util.List;

public final class MultipleChoiceAdapter extends BaseAdapter
{
	private MultipleChoiceActivity activity;

	private LayoutInflater inflater;

	private List<MultipleChoiceActivity.ChoiceItem> items;

	/**
	 * Positions of the selected items, in tap order; null until setItems is called.
	 */
	private List<Integer> selectedPositions;

	private int selectedTextColor;

	private int normalTextColor;

	private int selectedBgColor;

	public MultipleChoiceAdapter(MultipleChoiceActivity context)
	{
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		this.selectedTextColor = Color.WHITE;
		this.normalTextColor = Color.parseColor("#2D2D2D");
		this.selectedBgColor = Color.parseColor("#F8A31A");
	}

	@Override
	public final int getCount()
	{
		return items != null ? items.size() : 0;
	}

	public final void setItems(List<MultipleChoiceActivity.ChoiceItem> items)
	{
		// A fresh list on every call, so positions chosen in an earlier list don't mark the new
		// items as selected.
		selectedPositions = new ArrayList<Integer>();
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder vh;
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.multiple_choice_item, null, false);
			vh.textView = (TextView) convertView.findViewById(R.id.hobby);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		// Both branches set text and background, because a recycled row still carries the colours
		// of the row it last showed.
		vh.textView.setText(items.get(position).choiceLabel);
		if (selectedPositions.contains(position))
		{
			vh.textView.setTextColor(selectedTextColor);
			vh.textView.setBackgroundColor(selectedBgColor);
		}
		else
		{
			vh.textView.setTextColor(normalTextColor);
			vh.textView.setBackgroundResource(R.drawable.bg_shape_gray_solid_white_rectangle);
		}
		// The holder is stored on the label itself, so the click handler can reach it from the
		// clicked view.
		vh.textView.setTag(vh);
		vh.textView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (selectedPositions.contains(position))
				{
					// Integer.valueOf makes this remove(Object) rather than remove(int index);
					// with selection [5], remove(5) would throw instead of removing the value 5.
					selectedPositions.remove(Integer.valueOf(position));
					((ViewHolder) v.getTag()).textView.setTextColor(normalTextColor);
					((ViewHolder) v.getTag()).textView.setBackgroundResource(R.drawable.bg_shape_gray_solid_white_rectangle);
				}
				else
				{
					selectedPositions.add(position);
					((ViewHolder) v.getTag()).textView.setTextColor(selectedTextColor);
					((ViewHolder) v.getTag()).textView.setBackgroundColor(selectedBgColor);
				}
			}
		});

		return convertView;
	}

	final class ViewHolder
	{
		public TextView textView;
	}
}
