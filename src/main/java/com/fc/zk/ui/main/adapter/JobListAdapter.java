/*
 * Shows job rows for JobListActivity with a title, company, pay and unit, up to four tags, date
 * and a coloured rounded type badge that wraps longer type names onto two lines. Tapping a row
 * opens JobDetailActivity with the job id and the whole item serialized by Gson. addItems appends
 * each batch and clear empties it, resetting the paging counters the caller keeps here. Rows are
 * recycled through a JobViewHolder stored in each row's tag.
 */
package com.fc.zk.ui.main.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.model.JobListItem;
import com.fc.zk.ui.main.JobListActivity;
import com.fc.zk.ui.main.home.JobDetailActivity;
import com.brasarel.util.DrawableUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a job list screen; the page total and the current page are kept here for the
 * caller's paging and reset by clear().
 */
public final class JobListAdapter extends BaseAdapter {
	private List<JobListItem> items = new ArrayList<JobListItem>();
	private JobListActivity activity;

	private int pageTotal;
	private int currentPage;

	@Override
	public final int getCount() {
		// Null-safe because addItems(null) leaves the backing list null.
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

	public final int getPageTotal() {
		return pageTotal;
	}

	public final void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public JobListAdapter(JobListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Non-null batches are appended. A null batch clears and nulls the list. When the list is
	 * null, the next batch becomes the backing list itself rather than a copy.
	 */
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
	 * Empties the list in place, but a list already set to null stays null. Both page counters go
	 * back to 0 and the view is refreshed.
	 */
	public final void clear() {
		if (items != null) {
			items.clear();
		}
		pageTotal = 0;
		currentPage = 0;
		this.notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		JobViewHolder holder;
		// First inflation resolves every child once into the holder, and a recycled row reads it
		// back from its tag.
		if (convertView == null) {
			holder = new JobViewHolder();
			convertView = View.inflate(activity, R.layout.view_job_item, null);
			holder.divider = convertView.findViewById(R.id.viewSpace);
			holder.jobType = (TextView) convertView.findViewById(R.id.jobType);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.container);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.companyName = (TextView) convertView
					.findViewById(R.id.companyName);
			holder.salary = (TextView) convertView.findViewById(R.id.salary);
			holder.unit = (TextView) convertView.findViewById(R.id.unit);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.publishTime);

			holder.tags[0] = (TextView) convertView.findViewById(R.id.tag_1);
			holder.tags[1] = (TextView) convertView.findViewById(R.id.tag_2);
			holder.tags[2] = (TextView) convertView.findViewById(R.id.tag_3);
			holder.tags[3] = (TextView) convertView.findViewById(R.id.tag_4);

			convertView.setTag(holder);
		} else {
			holder = (JobViewHolder) convertView.getTag();
		}

		// Only the first row has a visible spacer; both states are set explicitly because rows are
		// reused across positions.
		if (position == 0) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		final JobListItem item = items.get(position);

		holder.title.setText(item.JzName);
		holder.companyName.setText(item.JzCompany);
		holder.salary.setText(item.JzPrice);
		holder.unit.setText("元/" + item.JzPriceType);
		// The tag loop runs four times whatever the label count. Labels past four are not shown,
		// and missing or null labels hide the remaining tag views.
		int limit = item.Label != null ? item.Label.length : 0;

		for (int i = 0; i < 4; i++) {
			if (i < limit) {
				holder.tags[i].setVisibility(View.VISIBLE);
				holder.tags[i].setText(item.Label[i]);
			} else {
				holder.tags[i].setVisibility(View.GONE);
			}
		}
		holder.publishTime.setText(item.JzDate);

		holder.jobType
				.setBackgroundDrawable(DrawableUtils.createRoundDrawable(12,
						item.JzTypeColor));

		// Longer type names are shown as two lines of two characters
		int typeLength = item.JzTypeSub.length();
		// Worked cases: "ab" stays one line, "abcd" becomes "ab\ncd", and "abcde" becomes
		// "ab\ncd", dropping "e". JzTypeSub must be non-null.
		if (typeLength < 3) {
			holder.jobType.setText(item.JzTypeSub);
		} else if (typeLength > 4) {
			holder.jobType.setText(item.JzTypeSub.substring(0, 2) + "\n"
					+ item.JzTypeSub.substring(2, 4));
		} else {
			holder.jobType.setText(item.JzTypeSub.substring(0, 2) + "\n"
					+ item.JzTypeSub.substring(2, typeLength));
		}

		// Rebinding the listener each time makes a recycled row open the item it now displays.
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("jobId", item.IDJz);
				bundle.putString("item", new Gson().toJson(item));
				ActivityNavigator.start(activity, JobDetailActivity.class, bundle);
			}
		});

		return convertView;
	}

	private final class JobViewHolder {
		View divider;
		TextView jobType;
		RelativeLayout container;
		TextView title;
		TextView salary;
		TextView unit;
		TextView companyName;
		TextView publishTime;
		TextView[] tags = new TextView[4];
	}
}
