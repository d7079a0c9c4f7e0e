/*
 * Turns a list of pins into icon markers once, when it is built, and then serves that fixed list.
 * For each pin it loads a bitmap from the resource that Utility picks from the pin's macrotipology
 * id and advertisement, picks a tint from the same id, and wraps the name, coordinates, tint and
 * bitmap in an IconMarker.
 */
package com.selvonix.android.ar.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.selvonix.android.ar.ui.IconMarker;
import com.selvonix.android.ar.ui.Marker;
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.DummyElement;

import java.util.ArrayList;
import java.util.List;

public class LocalDataSource extends DataSource {

	private static Bitmap icon = null;

	/**
	 * Kept as the very list passed in, not a copy; a null list fails at the size() call in the
	 * constructor.
	 */
	List<DummyElement> mAllPins;

	private List<Marker> cachedMarkers = new ArrayList<Marker>();

	// Constructor
	/**
	 * Builds one icon marker for each of the given pins.
	 * 
	 * @param pContext
	 *            the context used to load the icons
	 * @param pAllPins
	 *            the pins to show
	 */
	public LocalDataSource(Context pContext, List<DummyElement> pAllPins) {
		if (pContext == null) {
			throw new NullPointerException();
		}
		mAllPins = pAllPins;
		for (int i = 0; i < mAllPins.size(); i++) {
			DummyElement de = mAllPins.get(i);

			Bitmap icon = BitmapFactory.decodeResource(
					pContext.getResources(),
					Utility.getMacrotipologyDrawableIdentifier(
							pContext,
							de.getMacrotipologyId(),
							de.getAdvertisement()));

			// Ids with no case below, such as 5 or 7, keep this red default, while -1 and 0 share
			// one colour.
			int color = Color.RED;
			switch (de.getMacrotipologyId()) {
			case 1:
				color = Color.parseColor("#c600d2"); // fucsia
				break;
			case 2:
				color = Color.parseColor("#f98d41"); // arancio
				break;
			case 3:
				color = Color.parseColor("#51d319"); // verde
				break;
			case 4:
				color = Color.parseColor("#36a1db"); // azzurro
				break;
			case 8:
				color = Color.parseColor("#ff431a"); // rosso vivo
				break;
			case 9:
				color = Color.parseColor("#00dad2"); // turchese
				break;
			case -1:
				color = Color.parseColor("#081573"); // blu
				break;
			case 0:
				color = Color.parseColor("#081573"); // blu
				break;
			case -2:
				color = Color.parseColor("#1b4f2f"); // verde scuro
				break;
			case -998:
				color = Color.parseColor("#ffffff"); // bianco
				break;
			}
			Marker marker = new IconMarker(de.getName(), de.getLatitude(),
					de.getLongitude(), 0, color, icon);
			cachedMarkers.add(marker);
		}
	}

	// Methods
	@Override
	public List<Marker> getMarkers() {
		// Returns the same list instance on every call, so a change one caller makes to it is seen
		// by every later caller.
		return cachedMarkers;
	}

}
