/*
 * Runs DatabaseManager queries against the installed content and checks the categories, lists,
 * routes, filter groups, search results and tipology order they return. Each test calls
 * installContent first. The helpers look a category up by id among getAllMacrotipology, wrap it in
 * a macrotipology-level GuideMenuType, and reduce element lists to their names for comparison.
 */
package com.selvonix.android.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.DummyEditorialSheet;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.GuideMenuType;
import com.selvonix.android.models.GuideMenuType.ModelTypeEnum;
import com.selvonix.android.models.Macrotipology;
import com.selvonix.android.models.MapFilterGroup;
import com.selvonix.android.models.PriceRange;
import com.selvonix.android.models.Tipology;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseManagerTest extends AppTestCase {

	/**
	 * Linear search over all categories; a missing id fails the test with an AssertionError
	 * instead of returning null.
	 */
	private static Macrotipology category(int id) {
		for (Macrotipology m : DatabaseManager.getInstance().getAllMacrotipology())
			if (m.getIdmacrotipology() == id)
				return m;
		throw new AssertionError("no category " + id);
	}

	private static GuideMenuType menu(int category) {
		// Only the category, the model type and the last two arguments are given; every other slot
		// is null.
		return GuideMenuType.newinstance(category(category), null, null, null, null, ModelTypeEnum.MACROTIPOLOGY, null, 1, true);
	}

	private static List<String> names(List<DummyElement> elements) {
		List<String> names = new ArrayList<String>();
		for (DummyElement e : elements)
			names.add(e.getName());
		return names;
	}

	@Test
	public void importedContentAnswersTheAppsQueries() {
		installContent();
		DatabaseManager db = DatabaseManager.getInstance();

		List<String> categories = new ArrayList<String>();
		for (Macrotipology m : db.getAllMacrotipology())
			categories.add(m.getIdmacrotipology() + " " + m.getDescription());
		// The expected order puts the two negative ids, -2 and -1, before the numbered categories.
		assertEquals("[-2 Discover, -1 Places, 1 Sights, 2 Food and drink, 3 Useful information]", categories.toString());

		// Category 1 holds six elements, with Castello di Calatabiano first.
		List<DummyElement> sights = db.getAllDummyPdi(menu(1), null, 0, null);
		assertEquals(6, sights.size());
		assertEquals("Castello di Calatabiano", sights.get(0).getName());

		// The editorial sheets are fetched at the tipology level of category -2, using its first
		// tipology.
		List<DummyEditorialSheet> sheets = db.getAllDummyEditorialSheet(GuideMenuType.newinstance(category(-2),
				db.getAllTipology(category(-2).getId()).get(0), null, null, null, ModelTypeEnum.TIPOLOGY, null, 2, false));
		assertEquals("Taormina through the ages", sheets.get(0).getName());

		assertEquals("A walk through Taormina", db.getAllDummyRoute(null, 0).get(0).getName());
		// Route 50 returns its elements in the route's own step order, which is not alphabetical.
		assertEquals("[Teatro Antico, Palazzo Corvaja, Chiesa di San Giuseppe, Duomo di Taormina]",
				names(db.getAllDummyElementByRoute(db.getRouteElementById(50), null, 0)).toString());

		List<Integer> groups = new ArrayList<Integer>();
		for (MapFilterGroup g : db.getFilters(context))
			groups.add(g.getId());
		// The filter groups begin with -999 and -998 ahead of the category ids, and -2 is absent
		// from them.
		assertEquals("[-999, -998, -1, 1, 2, 3]", groups.toString());
	}

	@Test
	public void searchWordsFindElementsWhateverTheAccentsAndSpacing() {
		installContent();
		DatabaseManager db = DatabaseManager.getInstance();
		// Upper case, an accent and surrounding spaces must find the same elements as the plain
		// lower-case word.
		List<String> accented = names(db.getAllDummyElements("", null, 0, Utility.getWhereConditionBySearchWords("  CITTÀ "), ""));
		assertEquals(names(db.getAllDummyElements("", null, 0, Utility.getWhereConditionBySearchWords("citta"), "")), accented);
		assertEquals(2, accented.size());
		// Two words: "teatro" is matched exactly and "gre", the last one, as a prefix; three
		// elements match both.
		assertEquals(3, db.getAllDummyElements("", null, 0, Utility.getWhereConditionBySearchWords("teatro gre"), "").size());
	}

	@Test
	public void tipologiesListTheirPriceRangesAndSortTheSameWhateverTheRowsOrder() {
		installContent();
		DatabaseManager db = DatabaseManager.getInstance();
		List<String> prices = new ArrayList<String>();
		// Tipology 7 lists its price ranges in this order.
		for (PriceRange p : db.getTipologyById(7).getPrizeRange())
			prices.add(p.getDescription());
		assertEquals("[Inexpensive, Moderate, Expensive]", prices.toString());

		// a content database with a tipology that has no position (0) beside one that has
		SQLiteDatabase content = SQLiteDatabase.openDatabase(context.getDatabasePath("en_content.sqlite").getPath(), null, 0);
		content.execSQL("UPDATE ZTIPOLOGY SET ZPOSITION = 0 WHERE ZNAME = 'Villages'");
		content.close();
		// A copy that starts reversed and is then sorted must equal the query's order. So
		// Tipology's ordering stays consistent even with one position 0 beside non-zero positions.
		List<Tipology> sorted = db.getAllTipology(2);
		List<Tipology> fromReversedRows = new ArrayList<Tipology>(sorted);
		Collections.reverse(fromReversedRows);
		Collections.sort(fromReversedRows);
		assertEquals(sorted, fromReversedRows);
	}
}
