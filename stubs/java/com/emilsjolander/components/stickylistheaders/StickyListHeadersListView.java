package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Stand-in for the StickyListHeaders library's list view, written from its callers in this app. A
 * plain ListView: a StickyListHeadersAdapter is wrapped so that each row whose header id differs
 * from the previous row's shows the adapter's header view above it. Headers scroll with the rows
 * (they do not stick); positions and ids stay those of the given adapter.
 */
public class StickyListHeadersListView extends ListView {

	private boolean mDrawingListUnderStickyHeader;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		super.setAdapter(new HeaderAdapter(adapter));
	}

	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
	}

	/**
	 * Each row is a vertical LinearLayout holding the header view (first row of a section only)
	 * and the adapter's row view. The fast scroller reads the sections of the wrapped adapter.
	 */
	private static class HeaderAdapter extends BaseAdapter implements SectionIndexer {

		private StickyListHeadersAdapter mAdapter;

		HeaderAdapter(StickyListHeadersAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View header = null;
			View item = null;
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			} else {
				if (row.getChildCount() == 2)
					header = row.getChildAt(0);
				item = row.getChildAt(row.getChildCount() - 1);
				row.removeAllViews();
			}
			if (position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1))
				row.addView(mAdapter.getHeaderView(position, header, row));
			row.addView(mAdapter.getView(position, item, row));
			return row;
		}

		@Override
		public Object[] getSections() {
			return ((SectionIndexer) mAdapter).getSections();
		}

		@Override
		public int getPositionForSection(int section) {
			return ((SectionIndexer) mAdapter).getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return ((SectionIndexer) mAdapter).getSectionForPosition(position);
		}
	}
}
