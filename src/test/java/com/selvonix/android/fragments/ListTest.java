package com.selvonix.android.fragments;

import static com.selvonix.android.fragments.Screen.detail;
import static com.selvonix.android.fragments.Screen.guide;
import static com.selvonix.android.fragments.Screen.rows;
import static com.selvonix.android.fragments.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.FirstLevelActivity;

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
		assertTrue(rows.get(0), rows.get(0).startsWith("C|Castello di Calatabiano|"));
		assertTrue(rows.get(3), rows.get(3).startsWith("D|Duomo di Taormina|"));

		list.getView().findViewById(R.id.sortByDistanceContainer).performClick();
		rows = rows(list, R.id.list);
		assertTrue(rows.get(0), rows.get(0).contains("0.19 Km|Duomo di Taormina|"));
		assertTrue(rows.get(5), rows.get(5).contains("6.29 Km|Castello di Calatabiano|"));

		assertEquals(BaseActivity.MENU_SEARCH, BaseActivity.mCurrentMenu);
		main.mEditText.setText("palazzo");
		waitUntil(() -> rows(list, R.id.list).size() == 1);
		tap(list, R.id.list, "Palazzo Corvaja");
		detail(main, "Palazzo Corvaja");
	}

	@Test
	public void aPlaceSortedByDistanceOpensThePlaceTapped() {
		FirstLevelActivity main = startApp();
		guide(main, "Places", "All");
		ListFragment list = shown(main, ListFragment.class);
		assertTrue(rows(list, R.id.list).get(0).contains("Calatabiano"));
		list.getView().findViewById(R.id.sortByDistanceContainer).performClick();
		tap(list, R.id.list, "Taormina");
		detail(main, "Taormina");
	}

	@Test
	public void theDemoListShowsItsRowsUnderTheirLetters() {
		FirstLevelActivity main = startApp();
		main.switchContent(new TestListFragment(main), 0);
		List<String> rows = rows(shown(main, TestListFragment.class), R.id.list);
		assertEquals(9, rows.size());
		assertEquals("A|Agrigento|", rows.get(0));
		assertEquals("C|Caltanissetta|", rows.get(1));
		assertEquals("Catania|", rows.get(2));
	}
}
