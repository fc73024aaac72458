/*
 * Renders the published jobs: each row shows name, company, up to four label tags and a type
 * badge. addItems appends rows and notifies the list. getView binds a JobListItem into a reused
 * row, whose holder also keeps the badge's background from the layout.
 */
package com.fc.zk.ui.main.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.model.JobListItem;
import com.fc.zk.ui.main.mine.MyJobListActivity;
import com.brasarel.util.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the jobs the user has published; rows are built by MyJobListActivity from the
 * saved PublishJobs and are not clickable.
 */
public final class MyJobListAdapter extends BaseAdapter {
	private List<JobListItem> items = new ArrayList<JobListItem>();
	private MyJobListActivity activity;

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

	public MyJobListAdapter(MyJobListActivity activity) {
		this.activity = activity;
	}

	public final void addItems(List<JobListItem> list) {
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

	/**
	 * setBackgroundDrawable is deprecated, so its warning is suppressed here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MyJobViewHolder holder;
		if (convertView == null) {
			holder = new MyJobViewHolder();
			convertView = View.inflate(activity, R.layout.view_myjob_item, null);
			holder.jobType = (TextView) convertView.findViewById(R.id.jobType);
			// The layout's background is stored per row so that, when a recycled row shows an item
			// with no colour, the row can get that background back after a coloured drawable
			// replaced it.
			holder.typeBackground = holder.jobType.getBackground();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.companyName = (TextView) convertView
					.findViewById(R.id.companyName);

			holder.tags[0] = (TextView) convertView.findViewById(R.id.tag_1);
			holder.tags[1] = (TextView) convertView.findViewById(R.id.tag_2);
			holder.tags[2] = (TextView) convertView.findViewById(R.id.tag_3);
			holder.tags[3] = (TextView) convertView.findViewById(R.id.tag_4);

			convertView.setTag(holder);
		} else {
			holder = (MyJobViewHolder) convertView.getTag();
		}

		// Each bind sets every field of the row, so nothing is left over from the item a recycled
		// row showed before.
		JobListItem item = items.get(position);

		holder.title.setText(item.JzName);
		holder.companyName.setText(item.JzCompany);
		// Labels are the pay type and the work area; an empty one hides its tag.
		int limit = item.Label != null ? item.Label.length : 0;

		// Example: Label {"A", ""} shows tag 0 and hides tags 1 to 3; a null Label hides all four;
		// labels past the fourth are not shown.
		for (int i = 0; i < 4; i++) {
			if (i < limit && !TextUtils.isEmpty(item.Label[i])) {
				holder.tags[i].setVisibility(View.VISIBLE);
				holder.tags[i].setText(item.Label[i]);
			} else {
				holder.tags[i].setVisibility(View.GONE);
			}
		}

		holder.jobType.setText(item.JzTypeSub);
		// The colour is empty when the type was not found among the loaded categories; the badge
		// then keeps the layout's background.
		if (!TextUtils.isEmpty(item.JzTypeColor)) {
			// Builds a new rounded rectangle for each bind, with a radius of 12 px and the item's
			// colour as the fill.
			holder.jobType.setBackgroundDrawable(DrawableUtils.createRoundDrawable(12,
					item.JzTypeColor));
		} else {
			holder.jobType.setBackgroundDrawable(holder.typeBackground);
		}

		return convertView;
	}

	private final class MyJobViewHolder {
		TextView jobType;
		Drawable typeBackground;
		TextView title;
		TextView companyName;
		TextView[] tags = new TextView[4];
	}
}
