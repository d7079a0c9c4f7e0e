package com.selvonix.android.ar.data;

import com.selvonix.android.ar.ui.Marker;

import java.util.List;

/**
 * Abstract source of the markers to display.
 */
public abstract class DataSource {
	/**
	 * Returns markers that should be displayed. The list with markers must not
	 * be <code>null</code> but can be empty.
	 * 
	 * @return list of markers
	 */
	public abstract List<Marker> getMarkers();

}
