/*
 * Tests drive EditPdiActivity, the pin editor, through the helpers of AppTestCase and UserSteps.
 * Each test opens the editor either with the intent the map's add button builds or from a row of
 * My Guide, then waits for mFavPin to load in the background. It then acts through the action-bar
 * menu, the note editor, camera results and confirmation dialogs, and checks what DatabaseManager
 * holds afterwards. The static helpers at the end (takePhoto, note, answerDialog) bundle the steps
 * the tests repeat.
 */
package com.selvonix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvonix.android.R;
import com.selvonix.android.UserSteps;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.fragments.MyGuideFragment;
import com.selvonix.android.models.FavPin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;

public class EditPdiTest extends UserSteps {

	@Test
	public void newPinIsRefusedWithoutANameThenNamedNotedAndSaved() {
		// startApp runs the first start through to the guide, so the content database exists
		// before the editor opens over the main screen.
		FirstLevelActivity main = startApp();
		// as the map's add button opens it
		Intent add = new Intent(main, EditPdiActivity.class).putExtra("pdiId", 0).putExtra("latitude", 37.86).putExtra("longitude", 15.29);
		// With pdiId 0 the editor starts a pin that is not stored yet; the saved pin must come
		// back with exactly the coordinates passed here.
		EditPdiActivity edit = Robolectric.buildActivity(EditPdiActivity.class, add).setup().get();
		// The pin loads in a background task; saving before it ends is the case
		// saveWhileThePinIsLoadingSavesNothing covers.
		waitUntil(() -> edit.mFavPin != null);
		// Runs the load's result on the main thread, so the views show the loaded pin.
		idle();

		// A save with the name still empty must be refused with a toast and store no pin.
		menu(edit, R.id.menu_save);
		assertEquals("Impossibile inserire la descrizione nulla.", ShadowToast.getTextOfLatestToast());
		assertTrue(DatabaseManager.getInstance().getAllFavPin().isEmpty());

		((EditText) edit.findViewById(R.id.text_pdi_name)).setText("Lago");
		// The first note is typed and saved, which switches the button to editMyNotes; the second
		// visit types other text but cancels, so the shown note must stay "Swim here".
		note(edit, R.id.myNotes, "Swim here", R.id.menu_save);
		note(edit, R.id.editMyNotes, "changed", R.id.menu_cancel);
		assertEquals("Swim here", text(edit.findViewById(R.id.editMyNotes), R.id.noteText));

		// With a name set, saving finishes the editor and sets a result whose sender extra names
		// it.
		menu(edit, R.id.menu_save);
		assertTrue(edit.isFinishing());
		assertEquals("EditPdiActivity", shadowOf(edit).getResultIntent().getStringExtra("sender"));
		// Exactly one pin can exist in this test, so get(0) is that pin; a delta of 0 demands the
		// coordinates unchanged.
		FavPin pin = DatabaseManager.getInstance().getAllFavPin().get(0);
		assertEquals("Lago", pin.getPdiname());
		assertEquals("Swim here", pin.getNote());
		assertEquals(37.86, pin.getLatitude(), 0);
		assertEquals(15.29, pin.getLongitude(), 0);
	}

	@Test
	public void pinFromMyGuideTakesCameraPhotosDeletesThemAfterConfirmAndNavigatesToThePin() throws Exception {
		FirstLevelActivity main = startApp();
		// The pin goes straight into the database after startup, so My Guide lists exactly one
		// row.
		FavPin pin = pin("Lago");
		MyGuideFragment myGuide = openRow(main, R.id.mn_item7, MyGuideFragment.class);
		ListView list = (ListView) myGuide.getView().findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		tapRow(list, 0);
		// next waits until the row tap has started the editor, then builds it from that intent.
		EditPdiActivity edit = next(main, EditPdiActivity.class);
		waitUntil(() -> edit.mFavPin != null);
		idle();

		// Each takePhoto writes a real JPEG at the path the app chose, so two calls give the pin
		// two pictures.
		Uri first = takePhoto(edit);
		Uri second = takePhoto(edit);
		ViewPager photos = (ViewPager) edit.findViewById(R.id.userImagePager);
		waitUntil(() -> photos.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.userImgPagerContainer).getVisibility());

		// Drains pending main-thread work before the pager's first page is tapped.
		idle();
		photos.getChildAt(0).performClick();
		ImageGalleryActivity gallery = next(edit, ImageGalleryActivity.class);
		// The gallery gets the pictures' uris in the order they were taken.
		assertEquals(Arrays.asList(first.toString(), second.toString()), gallery.getIntent().getStringArrayListExtra("images"));
		menu(gallery, R.id.menu_user_pictures_delete);
		// Cancelling the delete confirmation must leave both pictures stored.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, DatabaseManager.getInstance().getAllFavPinPicturesByFavPinId(pin.getId()).size());
		menu(gallery, R.id.menu_user_pictures_delete);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// The confirmed delete ends in the background, hence the wait; it removes the shown first
		// picture, leaving only the second, and the gallery stays open.
		waitUntil(() -> DatabaseManager.getInstance().getAllFavPinPicturesByFavPinId(pin.getId()).size() == 1);
		assertEquals(second.toString(), DatabaseManager.getInstance().getAllFavPinPicturesByFavPinId(pin.getId()).get(0).getPicture());
		assertFalse(gallery.isFinishing());

		// The navigation button asks for confirmation first; accepting starts a maps intent whose
		// destination is the pin's coordinates.
		edit.findViewById(R.id.bringMeHere).performClick();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://maps.google.com/maps?daddr=37.86,15.29", shadowOf(edit).getNextStartedActivity().getDataString());
	}

	@Test
	public void saveWhileThePinIsLoadingSavesNothing() {
		// Installs the content without opening the main screen.
		installContent();
		// the pin's load waits
		StartTest.held();
		// held() takes the editor's background tasks out of the pool, so the pin's load never runs
		// and mFavPin stays null.
		Intent add = new Intent(context, EditPdiActivity.class).putExtra("pdiId", 0).putExtra("latitude", 37.86).putExtra("longitude", 15.29);
		EditPdiActivity edit = Robolectric.buildActivity(EditPdiActivity.class, add).setup().get();
		((EditText) edit.findViewById(R.id.text_pdi_name)).setText("Lago");
		// Even with a name typed, saving before the load neither finishes the editor nor stores a
		// pin.
		menu(edit, R.id.menu_save);
		assertFalse(edit.isFinishing());
		assertTrue(DatabaseManager.getInstance().getAllFavPin().isEmpty());
	}

	/** The photos button starts the camera, which writes its picture where the app asked. */
	static Uri takePhoto(EditPdiActivity edit) throws Exception {
		// The click starts the capture intent, which the shadow only records.
		edit.findViewById(R.id.myPhotos).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the camera: it writes a 4x4 JPEG at the EXTRA_OUTPUT path.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result intent is empty, because the picture already lies at the path the app handed
		// over.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
		idle();
		return photo;
	}

	/** Opens the note from the button, types the text and leaves with the menu item. */
	static void note(EditPdiActivity edit, int button, String text, int item) {
		edit.findViewById(button).performClick();
		// next waits for the note editor that the button started; the menu item must finish it,
		// and answer hands its result back to the pin editor.
		EditNoteActivity note = next(edit, EditNoteActivity.class);
		((EditText) note.findViewById(R.id.text_edit_note)).setText(text);
		menu(note, item);
		assertTrue(note.isFinishing());
		answer(edit, note);
	}

	static void answerDialog(int button) {
		// Robolectric keeps the most recently shown dialog; the asserted click must also dismiss
		// it.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}
}
