// Stand-in for Google Play services' TileOverlay: a layer of tiles on a GoogleMap, read from its
// provider.
package com.google.android.gms.maps.model;

public class TileOverlay {

	private final TileProvider mTileProvider;

	public TileOverlay(TileProvider tileProvider) {
		mTileProvider = tileProvider;
	}

	/**
	 * Stand-in only: lets a test read the overlay's tiles.
	 */
	public TileProvider getTileProvider() {
		return mTileProvider;
	}
}
