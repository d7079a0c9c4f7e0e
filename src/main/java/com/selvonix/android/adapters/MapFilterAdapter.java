/*
 * Shows map filter groups as list rows, each with an optional category icon, an all-items
 * checkbox, an expand arrow and one nested row per filter item. setFilters hands over the group
 * list and getFilters returns it, so the caller and the adapter share the same MapFilterGroup and
 * MapFilterItem objects. Both click handlers change selection on those objects in place and then
 * call notifyDataSetChanged, which rebuilds every row from the updated model. Row tags "lock" and
 * "unlock" mark whether a group has no items or has some.
 */
package com.selvonix.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvonix.android.R;
import com.selvonix.android.models.MapFilterGroup;
import com.selvonix.android.models.MapFilterItem;

import java.util.ArrayList;

public class MapFilterAdapter extends BaseAdapter {
    /**
     * Backing list, shared by reference with whoever passed it to setFilters; it starts empty, so
     * getCount returns 0 before any data is set.
     */
    ArrayList<MapFilterGroup> filters;
	Context mContext;
	private LayoutInflater mInflater;
	
	public MapFilterAdapter(Context context) {
		mContext = context;
        mInflater = LayoutInflater.from(context);
        filters = new ArrayList<MapFilterGroup>();
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return filters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so nested item rows
        // from a previously shown group never linger.
        View row = mInflater.inflate(R.layout.map_filter_group, null);
        final MapFilterGroup mfg = (MapFilterGroup) getItem(position);
		ArrayList<MapFilterItem> items = mfg.getItems();
        TextView text;
		text = (TextView) row.findViewById(R.id.text);
		text.setText(mfg.getDescription());
		
		ImageView imgFilter = (ImageView) row.findViewById(R.id.imgFilter);
		try {
			imgFilter.setVisibility(View.VISIBLE);
			// Looks up a drawable named category_ plus the group id, with dashes turned into
			// underscores, so id -3 gives category__3. getIdentifier returns 0 when no such
			// drawable exists, getDrawable(0) then throws NotFoundException, and the icon is
			// hidden.
			imgFilter.setImageDrawable(mContext.getResources().getDrawable(mContext.getResources().getIdentifier("category_"+String.valueOf(mfg.getId()).replace("-", "_"), "drawable", mContext.getPackageName())));
		} catch (Resources.NotFoundException e) {
			imgFilter.setVisibility(View.GONE);
		}
		
		RelativeLayout checkAllCategoryLayout = (RelativeLayout) row.findViewById(R.id.checkAllCategoryLayout);
		final ImageView imgCheckAllCategory = (ImageView) row.findViewById(R.id.checkAllCategory);
		// The tag carries the group's shown selection into the click handler, which reads it back
		// from the view instead of from the model.
		String tagAllCategory; 
		if(mfg.isSelected()){
			tagAllCategory = "selected";
			checkAllCategoryLayout.setTag(tagAllCategory);
		} else {
			tagAllCategory = "unselected";
			checkAllCategoryLayout.setTag(tagAllCategory);
		}
		
		// Partial state: with 4 items of which 2 are selected, the faded check is shown whatever
		// the group flag says. With 0 or all 4 selected, the icon follows the group's own flag.
		if(filters.get(position).getItems().size() > 0 && filters.get(position).numbersOfItemsSelected() > 0  && filters.get(position).getItems().size() > filters.get(position).numbersOfItemsSelected()){
			imgCheckAllCategory.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_check_selected_opacity));
		} else {
			if(tagAllCategory.equalsIgnoreCase("selected")){
				imgCheckAllCategory.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_check_selected));
			} else {
				imgCheckAllCategory.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_check));
			}
		}
		
		checkAllCategoryLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the group check sets every item and the group itself to the opposite of
				// the tagged state, so a partly selected group whose flag is false becomes fully
				// selected.
				boolean selected = false;
				if(((String)v.getTag()).equalsIgnoreCase("selected")){
					selected = true;
				}
				for(int i=0;i<filters.get(position).getItems().size();i++){
					if(selected){
						filters.get(position).getItems().get(i).setSelected(false);
					} else {
						filters.get(position).getItems().get(i).setSelected(true);
					}
				}
				if(selected){
					filters.get(position).setSelected(false);
				} else {
					filters.get(position).setSelected(true);
				}
				
				notifyDataSetChanged();
			}
		});
		final ImageView arrow = (ImageView) row.findViewById(R.id.arrow);
        // A non-null empty item list hides the arrow and tags the row lock; every other group,
        // including one whose list is null, goes through the else branch.
        if(items!=null&&items.size()==0) {
        	arrow.setVisibility(View.INVISIBLE);
        	row.setTag("lock");
        } else {
        	arrow.setVisibility(View.VISIBLE);
        	// Collapsed groups show the plain triangle and expanded ones the rotated triangle; the
        	// zero-rotation matrix set next leaves the drawable unturned.
        	if(filters.get(position).isCollapsed()){
				arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.triangle));
			} else {
				arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.triangle_rotated));
			}
        	Matrix matrix = new Matrix();
        	matrix.setRotate(0);  
        	arrow.setImageMatrix(matrix);
	        
	        row.setTag("unlock");
	        LinearLayout rowContainer = (LinearLayout) row.findViewById(R.id.rowContainer);
	        rowContainer.removeAllViews();
	        for(int i=0;i<items.size();i++){
	        	View itemRow = mInflater.inflate(R.layout.map_filter_group_row, null);
	        	TextView category = (TextView) itemRow.findViewById(R.id.category);
	        	category.setText(items.get(i).getDescription());
	        	RelativeLayout checkMyCategoryLayout = (RelativeLayout) itemRow.findViewById(R.id.categoryContainer);
	        	ImageView imgCheckMyCategory = (ImageView) itemRow.findViewById(R.id.checkMyCategory);
	    		String tag; 
	    		if(items.get(i).isSelected()){
	    			imgCheckMyCategory.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_check_selected));
	    			tag = "selected";
	    			checkMyCategoryLayout.setTag(tag);
	    		} else {
	    			imgCheckMyCategory.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_check));
	    			tag = "unselected";
	    			checkMyCategoryLayout.setTag(tag);
	    		}
	    		// The item index is stored on the check image so the click handler, given only the
	    		// tapped layout, can find which item to toggle.
	    		imgCheckMyCategory.setTag(i);
	    		checkMyCategoryLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boolean selected = false;
						if(((String)v.getTag()).equalsIgnoreCase("selected")){
							selected = true;
						}
						ImageView img = (ImageView)v.findViewById(R.id.checkMyCategory);
						int pos = (Integer)img.getTag();
						if(selected){
							filters.get(position).getItems().get(pos).setSelected(false);
						} else {
							filters.get(position).getItems().get(pos).setSelected(true);
						}
						// Recomputes the group flag from its items: with 3 items, selecting the
						// last unselected one gives 3 of 3 and sets the group true; deselecting
						// one gives 2 of 3 and the third test sets it false; 0 of 3 also sets it
						// false.
						int countSelected = 0;
						int countUnselected = 0;
						for(int j=0;j<filters.get(position).getItems().size();j++){
							if(filters.get(position).getItems().get(j).isSelected()){
								countSelected++;
							} else {
								countUnselected++;
							}
						}
						//tutti selezionati
						if(countSelected > 0 && countSelected == filters.get(position).getItems().size()){
							filters.get(position).setSelected(true);
						} 
						
						if(countUnselected > 0 && countUnselected == filters.get(position).getItems().size()){
							filters.get(position).setSelected(false);
						}
						
						if(countSelected > 0 && countSelected != filters.get(position).getItems().size()){
							filters.get(position).setSelected(false);
						} 
						
						notifyDataSetChanged();
					}
				});
	    		
	        	rowContainer.addView(itemRow);
	        }
        }
		
		return row;
	}

	/**
	 * Replaces the backing list without copying it and redraws; later changes the caller makes to
	 * that list appear after the next notifyDataSetChanged.
	 */
	public void setFilters(ArrayList<MapFilterGroup> pFilters) {
		this.filters = pFilters;
		notifyDataSetChanged();
	}
	
	public ArrayList<MapFilterGroup> getFilters(){
		return filters;
	}

}
