/*
 * Checks two query builders of Utility against fixed SQL text: the search-word condition, and the
 * filter groups turned into a where clause whose selection is also written to the database. The
 * filter test calls DatabaseManager.init before any save. It then reads the stored rows back
 * through getAllFavMapFilters to compare them with the groups passed in.
 */
package com.selvonix.android.core;

import static org.junit.Assert.assertEquals;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.FavMapFilter;
import com.selvonix.android.models.MapFilterGroup;
import com.selvonix.android.models.MapFilterItem;

import org.junit.Test;

import java.util.ArrayList;

public class UtilityTest extends AppTestCase {

	@Test
	public void searchWordsBecomeOneTermEachTheLastAPrefix() {
		// The input shows the expected normalisation: quotes and extra spacing drop out, and
		// "Città" becomes lower-case "citta", matched exactly. The last word "dell'" loses its
		// apostrophe and becomes a like pattern with a trailing %, so only the final word is a
		// prefix.
		assertEquals("AND (( zsw.zword = \"citta\") or ( zsw.zword like \"dell%\"))",
				Utility.getWhereConditionBySearchWords("  \"Città\"   dell'  "));
	}

	@Test
	public void filtersBecomeTheWhereClauseAndTheSavedSelection() {
		DatabaseManager.init(context);
		ArrayList<MapFilterItem> items = new ArrayList<MapFilterItem>();
		items.add(MapFilterItem.newInstance(12, "Churches", true, MapFilterItem.ModelTypeEnum.TIPOLOGY));
		items.add(MapFilterItem.newInstance(3, "Baroque", true, MapFilterItem.ModelTypeEnum.PERIOD));
		items.add(MapFilterItem.newInstance(4, "Cheap", false, MapFilterItem.ModelTypeEnum.PRICERANGE));
		ArrayList<MapFilterGroup> filters = new ArrayList<MapFilterGroup>();
		filters.add(MapFilterGroup.newInstance(-999, "Not to be missed", true, new ArrayList<MapFilterItem>()));
		filters.add(MapFilterGroup.newInstance(-998, "My guide", true, new ArrayList<MapFilterItem>()));
		filters.add(MapFilterGroup.newInstance(3, "Sights", true, new ArrayList<MapFilterItem>()));
		filters.add(MapFilterGroup.newInstance(5, "Events", false, items));

		// Each selected group becomes one OR term: -999 maps to be.zfeatured = 1 and 3 to its
		// macrotipology index, while -998 adds no term. Unselected group 5 adds one term per
		// selected item, and its unselected price item 4 adds none.
		assertEquals(" AND ((be.zfeatured = 1)  OR (be.ZMACROTIPOLOGYINDEX = 3)  OR (be.ZMACROTIPOLOGYINDEX = 5 AND be.ZTIPOLOGY = 12)"
				+ " OR (be.ZMACROTIPOLOGYINDEX = 5 AND be.ZPERIOD = 3))", Utility.convertFiltersToWhereClauseAndSave(filters, true));
		// The same groups are saved a second time, yet the list below expects five rows, so a
		// repeated save must not leave duplicate rows.
		Utility.convertFiltersToWhereClauseAndSave(filters, true);

		ArrayList<String> saved = new ArrayList<String>();
		for (FavMapFilter f : DatabaseManager.getInstance().getAllFavMapFilters())
			saved.add(f.getMacrotipologyId() + "/" + f.getTipologyId() + "/" + f.getPrizeRangeId() + "/" + f.getPeriodId());
		// Each row reads macrotipology/tipology/price range/period, with 0 where unset: one row
		// per selected group, then one per selected item of the unselected group.
		assertEquals("[-999/0/0/0, -998/0/0/0, 3/0/0/0, 5/12/0/0, 5/0/0/3]", saved.toString());

		filters.clear();
		// An empty list gives a clause that checkNoCategorySelected turns into " AND 1 = 2 ", a
		// condition no row satisfies.
		assertEquals(" AND 1 = 2 ", Utility.checkNoCategorySelected(Utility.convertFiltersToWhereClauseAndSave(filters, false)));
	}
}
