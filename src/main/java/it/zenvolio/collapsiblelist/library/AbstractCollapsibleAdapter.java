package it.zenvolio.collapsiblelist.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps an adapter and delegates to it, keeping which rows have their collapsible part open.
 * Rows are kept by list position as strings, so getView can restore a recycled row's state.
 */
public abstract class AbstractCollapsibleAdapter implements Adapter {

	protected Adapter wrapped;
	protected boolean mMultipleOpenMode = false;
	protected String lastOpenedItem;
	protected Set<String> expandedItemIds = new HashSet<String>();

	public AbstractCollapsibleAdapter(Adapter wrapped) {
		this.wrapped = wrapped;
	}

	public abstract View getExpandableView(View parent);

	/**
	 * Closes the pressed row's collapsible part if it is open, otherwise opens it. Unless several
	 * rows may stay open, the row opened last is closed first; viewToClose is null when that row
	 * is off screen, and then only its state is dropped.
	 */
	public void openLayout(View view, View expandableView, int idPressed, View viewToClose, int firstVisibleItem) {
		String id = Integer.toString(idPressed);
		if (expandedItemIds.contains(id)) {
			expandedItemIds.remove(id);
			lastOpenedItem = null;
			setExpanded(expandableView, false);
		} else {
			if (!mMultipleOpenMode && lastOpenedItem != null) {
				expandedItemIds.remove(lastOpenedItem);
				if (viewToClose != null)
					setExpanded(viewToClose, false);
			}
			expandedItemIds.add(id);
			lastOpenedItem = id;
			setExpanded(expandableView, true);
		}
	}

	private void setExpanded(View expandableView, boolean expanded) {
		// Same margins as the subclasses' getView: a collapsed part takes no space.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expandableView.getLayoutParams();
		layoutParams.bottomMargin = expanded ? 0 : -expandableView.getHeight();
		expandableView.setVisibility(expanded ? View.VISIBLE : View.GONE);
		expandableView.requestLayout();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return wrapped.getView(position, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}

}
