/*
 * Shows MessageItem rows with title, content and time in the messages list. addItems appends a
 * page of items and notifies the list. getView binds an item into a row, reusing views through the
 * holder kept in each row's tag.
 */
package com.fc.zk.ui.main.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.model.MessageItem;
import com.fc.zk.ui.main.mine.MessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the messages screen; rows are not clickable.
 */
public final class MessageAdapter extends BaseAdapter {
	private List<MessageItem> items = new ArrayList<MessageItem>();
	private MessageActivity activity;

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items != null && items.size() > 0 ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public MessageAdapter(MessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Example: 5 items followed by addItems of 3 gives 8 rows; a null list drops the items, so
	 * getCount returns 0.
	 */
	public final void addItems(List<MessageItem> list) {
		if (items != null && list != null) {
			items.addAll(list);
		} else {
			if (items != null) {
				items.clear();
			}
			items = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		// Only a fresh row inflates view_msg_item with no parent and looks up its three TextViews;
		// a recycled row takes its holder from the tag.
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = View.inflate(activity, R.layout.view_msg_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// Each bind sets all three texts, so nothing is left over from the item a recycled row
		// showed before.
		MessageItem item = items.get(position);

		holder.title.setText(item.Title);
		holder.content.setText(item.Content);
		holder.time.setText(item.Time);

		return convertView;
	}

	private final class MessageViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
