package com.selvonix.android.models;

import java.util.ArrayList;

/**
 * The Class MapFilterGroup is a Model class used to represent a map filter group: a
 * macrotipology with its items, or one of the special groups -999 and -998
 * Used by the MapFilterAdapter class in the map filter list
 * 
 * @see MapFilterItem
 */
public class MapFilterGroup {

	private int id;
	private String description;
	private boolean selected;
	private ArrayList<MapFilterItem> items;
	/**
	 * Groups start collapsed.
	 */
	private boolean collapsed = true;

	/**
	 * Instantiates a new map filter group.
	 *
	 * @param pId the macrotipology id, or -999 / -998
	 * @param pDescription the description
	 * @param pSelected true if the whole group is selected
	 * @param pItems the items, kept by reference
	 */
	public MapFilterGroup(int pId, String pDescription, boolean pSelected, ArrayList<MapFilterItem> pItems) {
		super();
		this.id = pId;
		this.description = pDescription;
		this.selected = pSelected;
		this.items = pItems;
	}

	/**
	 * New instance of map filter group.
	 *
	 * @param pId the macrotipology id, or -999 / -998
	 * @param pDescription the description
	 * @param pSelected true if the whole group is selected
	 * @param pItems the items, kept by reference
	 * @return the MapFilterGroup instance
	 */
	public static MapFilterGroup newInstance(int pId, String pDescription, boolean pSelected, ArrayList<MapFilterItem> pItems) {
		MapFilterGroup mapFilterGroup = new MapFilterGroup(pId, pDescription, pSelected, pItems);
		return mapFilterGroup;
	}

	/**
	 * Gets the {@link #id}
	 * @return the {@link #id}
	 */
	public int getId() {
		return id;
	}

	/**
	 * Gets the {@link #description}
	 * @return the {@link #description}
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Gets the {@link #selected} value
	 * @return the {@link #selected} value
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the {@link #selected} value; the items are left as they are
	 * @param selected the {@link #selected} value
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Gets the {@link #items}
	 * @return the {@link #items}
	 */
	public ArrayList<MapFilterItem> getItems() {
		return items;
	}

	/**
	 * Counts the selected items
	 * @return the number of selected items
	 */
	public int numbersOfItemsSelected() {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isSelected()) count++;
		}
		return count;
	}

	/**
	 * Gets the {@link #collapsed} value
	 * @return the {@link #collapsed} value
	 */
	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * Sets the {@link #collapsed} value
	 * @param collapsed the {@link #collapsed} value
	 */
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

}
