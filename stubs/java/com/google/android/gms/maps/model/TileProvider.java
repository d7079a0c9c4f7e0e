// Stand-in for Google Play services' TileProvider: answers the tile at column x, row y (counted
// from the top) and zoom, or null when there is none.
package com.google.android.gms.maps.model;

public interface TileProvider {

	Tile getTile(int x, int y, int zoom);
}
