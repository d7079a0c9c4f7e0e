/*
 * Checks the element list of a guide level: name order with letter headers, distance order, the
 * row layout, and search from the action bar. It also checks taps that arrive while a search or a
 * re-sort is pending, and that the demo TestListFragment groups its rows by initial.
 */
package com.selvonix.android.fragments;

import static com.selvonix.android.fragments.Screen.detail;
import static com.selvonix.android.fragments.Screen.guide;
import static com.selvonix.android.fragments.Screen.rows;
import static com.selvonix.android.fragments.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.models.DummyElement;

import org.junit.Test;

import java.util.List;

public class ListTest extends AppTestCase {

	@Test
	public void sortedByNameOrDistanceSearchedAndOpened() {
		FirstLevelActivity main = startApp();
		guide(main, "Sights", "All");
		ListFragment list = shown(main, ListFragment.class);
		List<String> rows = rows(list, R.id.list);
		assertEquals(6, rows.size());
		// In name order a row starts with its section letter; only the first row of each letter
		// carries one.
		assertTrue(rows.get(0), rows.get(0).startsWith("C|Castello di Calatabiano|"));
		assertTrue(rows.get(3), rows.get(3).startsWith("D|Duomo di Taormina|"));

		list.getView().findViewById(R.id.sortByDistanceContainer).performClick();
		rows = rows(list, R.id.list);
		// After the tap the nearest element comes first, with its distance before the name, and
		// Castello di Calatabiano is last of the six.
		assertTrue(rows.get(0), rows.get(0).contains("0.19 Km|Duomo di Taormina|"));
		assertTrue(rows.get(5), rows.get(5).contains("6.29 Km|Castello di Calatabiano|"));
		// laid out at the list's width, the row's title has room beside the distance at its right
		ListView listView = (ListView) list.getView().findViewById(R.id.list);
		// A row from the adapter is measured at exactly the list's width with unbounded height,
		// then laid out, so its child views get real sizes to check.
		View row = listView.getAdapter().getView(0, null, listView);
		row.measure(MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		assertTrue(row.findViewById(R.id.txtTitle).getWidth() > 0);
		View distance = row.findViewById(R.id.txtDistance), rowLayout = (View) distance.getParent();
		// The distance ends at the row's right edge inside its padding, while the title still gets
		// a positive width.
		assertEquals(rowLayout.getWidth() - rowLayout.getPaddingRight(), distance.getRight());

		// The list puts the search menu in place, so text typed into main.mEditText filters the
		// rows.
		assertEquals(BaseActivity.MENU_SEARCH, BaseActivity.mCurrentMenu);
		main.mEditText.setText("palazzo");
		waitUntil(() -> rows(list, R.id.list).size() == 1);
		assertTrue(rows(list, R.id.list).get(0), rows(list, R.id.list).get(0).contains("Km|Palazzo Corvaja|"));
		tap(list, R.id.list, "Palazzo Corvaja");
		detail(main, "Palazzo Corvaja");
	}

	@Test
	public void aRowTappedWhileTheSearchLoadsOpensTheElementShown() {
		FirstLevelActivity main = startApp();
		guide(main, "Sights", "All");
		ListFragment list = shown(main, ListFragment.class);
		rows(list, R.id.list);
		ListView listView = (ListView) list.getView().findViewById(R.id.list);
		int castello = ((DummyElement) listView.getAdapter().getItem(0)).getElementId();
		// the search's result still waits for the main thread when the first row shown is tapped
		inBackground(() -> main.mEditText.setText("palazzo"));
		tap(list, R.id.list, "Castello di Calatabiano");
		assertEquals(castello, shown(main, DetailFragment.class).mElementId);
	}

	@Test
	public void aPlaceSortedByDistanceOpensThePlaceTapped() {
		FirstLevelActivity main = startApp();
		guide(main, "Places", "All");
		ListFragment list = shown(main, ListFragment.class);
		// In name order Calatabiano is first. After the distance sort, tapping Taormina must open
		// Taormina and not whatever held that position before.
		assertTrue(rows(list, R.id.list).get(0).contains("Calatabiano"));
		list.getView().findViewById(R.id.sortByDistanceContainer).performClick();
		tap(list, R.id.list, "Taormina");
		detail(main, "Taormina");
	}

	@Test
	public void theDemoListShowsItsRowsUnderTheirLetters() {
		FirstLevelActivity main = startApp();
		// Puts the demo list into the content area directly, without going through the guide.
		main.switchContent(new TestListFragment(main), 0);
		List<String> rows = rows(shown(main, TestListFragment.class), R.id.list);
		assertEquals(9, rows.size());
		assertEquals("A|Agrigento|", rows.get(0));
		assertEquals("C|Caltanissetta|", rows.get(1));
		// Catania follows Caltanissetta under the same letter, so its row has no letter.
		assertEquals("Catania|", rows.get(2));
	}
}
