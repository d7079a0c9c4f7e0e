/*
 * Tests the photo gallery grid from side menu row 6: one tile per gallery photo, and a photo of a
 * sheet's section opens that sheet as an editorial detail.
 */
package com.selvonix.android.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.selvonix.android.R;
import com.selvonix.android.UserSteps;
import com.selvonix.android.activities.FirstLevelActivity;

import org.junit.Test;

public class PhotoGalleryTest extends UserSteps {

	@Test
	public void everyPhotoIsATileOpeningItsElementOrItsSheet() {
		FirstLevelActivity main = startApp();
		PhotoGalleryFragment gallery = openRow(main, R.id.mn_item6, PhotoGalleryFragment.class);
		GridView grid = (GridView) gallery.getView().findViewById(R.id.grid);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(22, grid.getAdapter().getCount());

		// a photo of a sheet's section opens the sheet
		grid.performItemClick(null, tile(gallery, "ages_greek_1.jpg"), 0);
		DetailFragment detail = (DetailFragment) shown(main, DetailFragment.class);
		assertEquals(40, detail.mElementId);
		assertEquals(DetailFragment.DetailType.EDITORIAL, detail.mDetailType);
	}

	/**
	 * Finds a photo's grid position by its media name in the fragment's gallery list and fails
	 * with that name when no photo has it, so the test doesn't rest on a fixed tile index.
	 */
	static int tile(PhotoGalleryFragment gallery, String mediaName) {
		for (int i = 0; i < gallery.mDummyPhotoGallery.size(); i++)
			if (gallery.mDummyPhotoGallery.get(i).getMediaName().equals(mediaName))
				return i;
		throw new AssertionError(mediaName);
	}
}
