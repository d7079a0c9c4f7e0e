package it.zenvolio.collapsiblelist.library;

import android.widget.ListAdapter;

/**
 * The collapsible wrapper for a ListAdapter, so that CollapsibleListView can hand it to its list.
 */
public abstract class AbstractCollapsibleListAdapter extends AbstractCollapsibleAdapter implements ListAdapter {

	public AbstractCollapsibleListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return ((ListAdapter) wrapped).areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return ((ListAdapter) wrapped).isEnabled(position);
	}

}
