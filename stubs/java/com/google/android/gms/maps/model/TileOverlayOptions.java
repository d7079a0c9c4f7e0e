// Stand-in for Google Play services' TileOverlayOptions: a builder for GoogleMap.addTileOverlay.
package com.google.android.gms.maps.model;

public class TileOverlayOptions {

	private TileProvider mTileProvider;

	public TileOverlayOptions tileProvider(TileProvider tileProvider) {
		mTileProvider = tileProvider;
		return this;
	}

	public TileProvider getTileProvider() {
		return mTileProvider;
	}
}
