/*
 * Backs a list in which exactly one item is marked, by its choiceId rather than its position.
 * getView highlights and shows the check icon on the row whose choiceId equals selectedValue, and
 * remembers that row's holder. A tap clears the remembered holder's highlight and highlights the
 * tapped row directly, without a full refresh. setItems resets selectedValue to 0 and does not
 * redraw, so an item with choiceId 0 shows as chosen on the next draw.
 */
package com.fc.zk.ui.main.form;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.zk.R;

import java.util.List;

public final class SingleChoiceAdapter extends BaseAdapter
{
	private SingleChoiceActivity activity;

	private LayoutInflater inflater;

	private List<MultipleChoiceActivity.ChoiceItem> items;

	/**
	 * choiceId of the chosen item; 0 right after setItems.
	 */
	private int selectedValue;

	/**
	 * -1 until some row has been drawn or tapped as selected; the click handler checks it before
	 * touching selectedHolder.
	 */
	private int selectedPosition = -1;

	/**
	 * Holder of the row last drawn or tapped as selected, so a later tap can clear its highlight
	 * without a redraw.
	 */
	private ViewHolder selectedHolder;

	private int normalBgColor;

	private int selectedBgColor;

	public SingleChoiceAdapter(SingleChoiceActivity context)
	{
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		this.normalBgColor = Color.WHITE;
		this.selectedBgColor = Color.parseColor("#FAFAFA");
	}

	@Override
	public final int getCount()
	{
		return items != null ? items.size() : 0;
	}

	public final void setItems(List<MultipleChoiceActivity.ChoiceItem> items)
	{
		this.items = items;
		selectedValue = 0;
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
		ViewHolder vh;
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.single_choice_item, null, false);
			vh.container = (RelativeLayout) convertView.findViewById(R.id.rl);
			vh.nameText = (TextView) convertView.findViewById(R.id.name);
			vh.checkIcon = (ImageView) convertView.findViewById(R.id.selected);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		vh.nameText.setText(items.get(position).choiceLabel);
		if (items.get(position).choiceId == selectedValue)
		{
			vh.container.setBackgroundColor(selectedBgColor);
			vh.checkIcon.setVisibility(View.VISIBLE);
			// Recorded so the next tap can un-highlight this exact view.
			selectedPosition = position;
			selectedHolder = vh;
		}
		else
		{
			vh.container.setBackgroundColor(normalBgColor);
			vh.checkIcon.setVisibility(View.GONE);
		}
		vh.container.setTag(vh);
		vh.container.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (selectedPosition != -1)
				{
					selectedHolder.container.setBackgroundColor(normalBgColor);
					selectedHolder.checkIcon.setVisibility(View.GONE);
				}
				// Stores the id, not the position, so getView finds the selection by value when
				// rows are rebound.
				selectedValue = items.get(position).choiceId;
				selectedPosition = position;
				((ViewHolder) v.getTag()).container.setBackgroundColor(selectedBgColor);
				((ViewHolder) v.getTag()).checkIcon.setVisibility(View.VISIBLE);
				selectedHolder = (ViewHolder) v.getTag();
			}
		});

		return convertView;
	}

	final class ViewHolder
	{
		public RelativeLayout container;

		public TextView nameText;

		public ImageView checkIcon;
	}
}
