/*
 * Wraps another Adapter and shows or hides a collapsible part inside each row. toggle passes a
 * row, its collapsible view and the view of the previously open row to openLayout, and getView
 * resets each recycled row to match expandedItemIds.
 */
package it.zenvolio.collapsiblelist.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class CollapsibleAdapter extends AbstractCollapsibleAdapter {

	private int expandable_view_id;

	public CollapsibleAdapter(Adapter wrapped, int toggle_button_id, int expandable_view_id, boolean multipleOpenMode) {
		super(wrapped);
		this.expandable_view_id = expandable_view_id;
		mMultipleOpenMode = multipleOpenMode;
	}

	/**
	 * Uses the library's own view ids and single-open mode, and unboxing a null Boolean in the
	 * overload below throws.
	 */
	public CollapsibleAdapter(Adapter wrapped) {
		this(wrapped, R.id.collapsible_toggle_view, R.id.collapsible, false);
	}

	public CollapsibleAdapter(Adapter wrapped, Boolean multipleOpenMode) {
		this(wrapped, R.id.collapsible_toggle_view, R.id.collapsible, multipleOpenMode);
	}

	@Override
	public View getExpandableView(View parent) {
		return (parent != null) ? parent.findViewById(expandable_view_id) : null;
	}

	public void toggle(final View view, final int idPressed, View closeMe, final int firstVisibleItem) {
		final View expandableView = getExpandableView(view);
		final View viewToClose = getExpandableView(closeMe);
		openLayout(view, expandableView, idPressed, viewToClose, firstVisibleItem);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View myView = super.getView(position, view, viewGroup);
		View expandView = getExpandableView(myView);
		// Each row needs a view with expandable_view_id inside a LinearLayout, or this line or the
		// cast throws. A closed 120-pixel row gets margin -120 and is hidden.
		int height = expandView.getHeight();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expandView.getLayoutParams();
		if (expandedItemIds.contains(Integer.toString(position))) {
			layoutParams.bottomMargin = 0;
			expandView.setVisibility(View.VISIBLE);
		} else {
			layoutParams.bottomMargin = -height;
			expandView.setVisibility(View.GONE);
		}
		myView.requestLayout();
		return myView;
	}
	
}
