package com.selvonix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.fragments.GuideFragment;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void firstRunInstallsTheContentAndShowsTheGuide() {
		FirstLevelActivity main = startApp();
		GuideFragment guide = (GuideFragment) content(main);
		ListView list = (ListView) guide.getView().findViewById(R.id.list_view);
		assertTrue(list.getAdapter().getCount() > 0);
		assertEquals(DatabaseManager.getInstance().getAllMacrotipology().size() > 0, true);
	}
}
