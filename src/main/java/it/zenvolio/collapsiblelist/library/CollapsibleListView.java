/*
 * A ListView that wraps every adapter set on it in a CollapsibleListAdapter and handles its own
 * item clicks. A click on a row tagged "unlock" finds the on-screen view of the last opened row
 * and opens or closes the clicked row through the adapter. It also posts an
 * OnCollapsibleListItemClick on the default EventBus. Opening toggles after 400 ms and scrolls to
 * the row after 1000 ms, while closing toggles at once.
 */
package it.zenvolio.collapsiblelist.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

public class CollapsibleListView extends ListView implements AdapterView.OnItemClickListener {

	boolean mMultipleOpenMode = false;
	
	public CollapsibleListView(Context context) {
		super(context);
		init(context, null);
	}
	
	public CollapsibleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public CollapsibleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * The multipleOpenMode attribute, false when absent, is read only here, so setAdapter passes
	 * the value from construction time, and the TypedArray is recycled once it has been read.
	 */
	private void init(Context context, AttributeSet attrs) {
		setOnItemClickListener(this);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleListView);
			mMultipleOpenMode = typedArray.getBoolean(R.styleable.CollapsibleListView_multipleOpenMode, false);
			typedArray.recycle();
		}
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new CollapsibleListAdapter(adapter, mMultipleOpenMode));
	}

	public void setAdapter(ListAdapter adapter, int toggle_button_id, int expandable_view_id) {
		super.setAdapter(new CollapsibleListAdapter(adapter, toggle_button_id, expandable_view_id, mMultipleOpenMode));
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
		// Each row's tag must be a String, and a null tag throws at equalsIgnoreCase, while rows
		// with other tags ignore the click. The cast below expects the adapter set through this
		// class's setAdapter methods.
		String tag = (String) view.getTag();
		CollapsibleListAdapter mAdapter = (CollapsibleListAdapter) getAdapter();
		if(tag.equalsIgnoreCase("unlock")){
			final int index = position;
			int firstVisible =  getFirstVisiblePosition();
			View close = null;
			if (mAdapter.lastOpenedItem != null && mAdapter.lastOpenedItem.length() > 0) {
				int wantedPosition = Integer.parseInt(mAdapter.lastOpenedItem);
				
				int firstPosition = getFirstVisiblePosition() - getHeaderViewsCount(); // This is the same as child #0
				// With last opened position 12, first visible 10 and no headers, child 2 is the
				// view to close, and if the index falls outside the visible children, close stays
				// null.
				int wantedChild = wantedPosition - firstPosition;
				if (wantedChild >= 0 && wantedChild < getChildCount()) {
					
					close = parent.getChildAt(wantedChild);
					
				} else {
					close = null;
				}
			}
			
			// True when the collapsible part is showing, so the click closes it.
			boolean isCollapsed = (mAdapter.getExpandableView(view).getVisibility() == View.VISIBLE) ? true : false;
			
			if(!isCollapsed){
			
				EventBus.getDefault()
						.post(new OnCollapsibleListItemClick(parent, view,
								position, id, isCollapsed));
				
				mAdapter.toggle(view, position, close, firstVisible, 400);
				
				postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("Scroll", "Lancio lo scroll");
						smoothScrollToPosition(index);
					}
				}, 1000);
				
			} else {
				
				mAdapter.toggle(view, position, close, firstVisible, 0);
				
				EventBus.getDefault()
				.post(new OnCollapsibleListItemClick(parent, view,
						position, id, isCollapsed));
				
			}
				
		}
	}
	
	public class OnCollapsibleListItemClick {

		public AdapterView<?> parent;
		public View view;
		public int position;
		public long id;
		public boolean isCollapsed;

		public OnCollapsibleListItemClick(AdapterView<?> parent, View view,
				int position, long id, boolean isCollapsed) {
			this.parent = parent;
			this.view = view;
			this.position = position;
			this.id = id;
			this.isCollapsed = isCollapsed;
		}
	}
	
}
