package com.selvonix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.BaseElement;
import com.selvonix.android.models.FavPin;
import com.selvonix.android.models.Favourites;


import java.util.ArrayList;
import java.util.List;

/** What a user does on the main screen: side menu rows, action-bar items, list rows. */
public abstract class UserSteps extends AppTestCase {

	/** Taps a side menu row and waits for its screen in the content frame. */
	protected static <T extends Fragment> T openRow(final FirstLevelActivity main, int rowId, final Class<T> type) {
		sideMenu(main, rowId);
		return shown(main, type);
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		idle();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The titles of the rows as the list shows them. */
	protected static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(text(row(list, i), R.id.txtTitle));
		return titles;
	}

	/** Hands the result the called activity set back to its caller, as the system does. */
	protected static void answer(Activity caller, Activity called) {
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
		idle();
	}

	/** Stores a favourite row of the element (Z_PK) as the detail screen does. */
	protected static void favourite(int elementId, int type, String note, String picture) {
		BaseElement be = DatabaseManager.getInstance().getBaseElementById(elementId);
		DatabaseManager.getInstance().insertFavourite(Favourites.newInstance(0, be.realId, type, type == Favourites.TYPEISFAVOURITE ? 1 : 0,
				note, picture, be.getName(), be.getLatitude(), be.getLongitude()));
	}

	/** Stores an own pin as the pin editor does. */
	protected static FavPin pin(String name) {
		FavPin pin = new FavPin();
		pin.setPdiname(name);
		pin.setLatitude(37.86);
		pin.setLongitude(15.29);
		return DatabaseManager.getInstance().insertFavPin(pin);
	}
}
