package com.selvonix.android.models;

/**
 * The Class MapFilterItem is a Model class used to represent one entry of a map filter group: a
 * tipology, a price range or a period
 * Used by the MapFilterAdapter class in the map filter list
 * 
 * @see MapFilterGroup
 */
public class MapFilterItem {

	/**
	 * What the {@link #id} refers to.
	 */
	public enum ModelTypeEnum {
		TIPOLOGY,
		PRICERANGE,
		PERIOD
	}

	private int id;
	private String description;
	private boolean selected;
	private ModelTypeEnum type;

	/**
	 * Instantiates a new map filter item.
	 *
	 * @param pId the tipology, price range or period id
	 * @param pDescription the description
	 * @param pSelected true if the item is selected
	 * @param pType the kind of {@link #id}
	 */
	public MapFilterItem(int pId, String pDescription, boolean pSelected, ModelTypeEnum pType) {
		super();
		this.id = pId;
		this.description = pDescription;
		this.selected = pSelected;
		this.type = pType;
	}

	/**
	 * New instance of map filter item.
	 *
	 * @param pId the tipology, price range or period id
	 * @param pDescription the description
	 * @param pSelected true if the item is selected
	 * @param pType the kind of {@link #id}
	 * @return the MapFilterItem instance
	 */
	public static MapFilterItem newInstance(int pId, String pDescription, boolean pSelected, ModelTypeEnum pType) {
		MapFilterItem mapFilterItem = new MapFilterItem(pId, pDescription, pSelected, pType);
		return mapFilterItem;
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
	 * Sets the {@link #selected} value
	 * @param selected the {@link #selected} value
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Gets the {@link #type}
	 * @return the {@link #type}
	 */
	public ModelTypeEnum getType() {
		return type;
	}

}
