package com.fc.zk.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fc.zk.R;

/**
 * "Loading more" footer of a paged list. The footer row stays in the list, hidden or not, since
 * the paging listeners count it as the row one past the adapter count; only its content is shown
 * and hidden. Must be created before the list's adapter is set.
 */
public class LoadingMoreHelper {

	private View contentView;

	public LoadingMoreHelper(ListView listView) {
		View footer = LayoutInflater.from(listView.getContext())
				.inflate(R.layout.listview_loading_more, listView, false);
		// Only this inner view is toggled. The footer row itself keeps its place in the list.
		contentView = footer.findViewById(R.id.clickLL);
		contentView.setVisibility(View.GONE);
		// isSelectable false keeps the footer row from taking clicks or selection.
		listView.addFooterView(footer, null, false);
	}

	public void show() {
		contentView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		contentView.setVisibility(View.GONE);
	}
}
