/*
 * Backs the job news ListView. addData appends pages of JobNewsItem, and getView binds name, time
 * and picture into reused rows. A row click opens NewsDetailActivity with the item's IDNews as
 * "id". The picture loads through ImageLoader and is set only when the callback brings a non-null
 * bitmap.
 */
package com.fc.zk.ui.main.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.model.JobNewsItem;
import com.fc.zk.ui.main.home.JobNewsActivity;
import com.fc.zk.ui.main.home.NewsDetailActivity;
import com.brasarel.loader.ImageLoader;
import com.brasarel.loader.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the job news list; the current page and the page total are kept here for the
 * caller's paging and reset by clear().
 */
public final class JobNewsAdapter extends BaseAdapter {
	private List<JobNewsItem> items = new ArrayList<JobNewsItem>();
	private JobNewsActivity activity;

	private int currentPage;
	private int pageTotal;

	@Override
	public final int getCount() {
		// items can become null through addData(null), so count falls back to 0.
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

	public final int getCurrentPage() {
		return currentPage;
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public final int getPageTotal() {
		return pageTotal;
	}

	public final void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public JobNewsAdapter(JobNewsActivity activity) {
		this.activity = activity;
	}

	/**
	 * A non-null page is appended after the earlier ones; for example, 10 items plus a page of 10
	 * gives 20 rows.
	 */
	public final void addData(List<JobNewsItem> list) {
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
	 * Empties the list in place, keeping the same list object, and resets paging to page 0 with no
	 * known total.
	 */
	public final void clear() {
		if (items != null) {
			items.clear();
		}
		currentPage = 0;
		pageTotal = 0;
		this.notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;
		// Only a fresh row inflates view_news_item and looks up its views; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new NewsViewHolder();
			convertView = View.inflate(activity, R.layout.view_news_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}

		final JobNewsItem item = items.get(position);

		holder.name.setText(item.NewsName);
		holder.time.setText(item.NewsTime);

		// Cleared first, so a recycled row does not keep the previous item's picture until the
		// new one loads.
		holder.image.setImageBitmap(null);
		final ImageView imageView = holder.image;
		// The callback captures this row's imageView; a null bitmap from a failed load leaves the
		// image cleared.
		ImageLoader.display(item.NewsPic, imageView, new BitmapCallback() {

			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});

		// The listener is set again on every bind, so a recycled row opens the item it now shows,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", item.IDNews);
				ActivityNavigator.start(activity, NewsDetailActivity.class, bundle);
			}
		});

		return convertView;
	}

	private final class NewsViewHolder {
		ImageView image;
		TextView name;
		TextView time;
	}
}
