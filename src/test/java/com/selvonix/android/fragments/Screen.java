package com.selvonix.android.fragments;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.FirstLevelActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the user sees and taps on the main screen. */
public class Screen {

	/** Taps the labels on the guide's levels one after the other. */
	public static void guide(FirstLevelActivity main, String... labels) {
		for (String label : labels)
			tap(AppTestCase.shown(main, GuideFragment.class), R.id.list_view, label);
	}

	/** The detail shown, once its element (by name) is read. */
	public static DetailFragment detail(FirstLevelActivity main, final String name) {
		final DetailFragment detail = AppTestCase.shown(main, DetailFragment.class);
		AppTestCase.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return name.equals(((TextView) detail.getView().findViewById(R.id.title)).getText().toString());
			}
		});
		return detail;
	}

	/** Selects the action-bar item as the activity gets it. */
	public static void actionBar(BaseActivity activity, int itemId) {
		activity.onOptionsItemSelected(new MenuBuilder(activity).add(0, itemId, 0, ""));
	}

	/** Waits until the list (by id in the fragment) has rows, and gives the text of each row. */
	public static List<String> rows(final Fragment f, int listId) {
		final AbsListView list = (AbsListView) f.getView().findViewById(listId);
		AppTestCase.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(text(list.getAdapter().getView(i, null, (ViewGroup) list)));
		return rows;
	}

	/** Taps the first row that can be tapped whose text holds the label. */
	public static void tap(Fragment f, int listId, String label) {
		AbsListView list = (AbsListView) f.getView().findViewById(listId);
		List<String> rows = rows(f, listId);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(label) && list.getAdapter().isEnabled(i)) {
				list.performItemClick(list.getAdapter().getView(i, null, (ViewGroup) list), i, list.getAdapter().getItemId(i));
				AppTestCase.idle();
				return;
			}
		}
		fail(label + " not in " + rows);
	}

	/** Answers yes to the question the app asks and gives the activity it then started. */
	public static Intent confirm(Activity activity) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestCase.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Runs the steps with HTTP going through a proxy that refuses connections, as when the
	 * content server cannot be reached.
	 */
	public static <T> T withoutNetwork(Callable<T> steps) {
		String[][] properties = { { "http.proxyHost", "127.0.0.1" }, { "http.proxyPort", "9" }, { "http.nonProxyHosts", "" } };
		for (String[] p : properties)
			System.setProperty(p[0], p[1]);
		try {
			return steps.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			for (String[] p : properties)
				System.clearProperty(p[0]);
		}
	}

	/** The visible text of a view and its children, separated by "|". */
	public static String text(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder text = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				text.append(text(((ViewGroup) v).getChildAt(i)));
		return text.toString();
	}
}
