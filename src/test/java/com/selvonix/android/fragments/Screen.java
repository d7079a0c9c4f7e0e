package com.selvonix.android.fragments;

import static org.junit.Assert.fail;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.activities.FirstLevelActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the user sees and taps on the main screen. */
public class Screen {

	/** Waits until the content frame shows a fragment of the type with its view. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T shown(final FirstLevelActivity main, final Class<T> type) {
		AppTestCase.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = AppTestCase.content(main);
				return type.isInstance(f) && f.getView() != null;
			}
		});
		AppTestCase.idle();
		return (T) AppTestCase.content(main);
	}

	/** Waits until the list (by id in the fragment) has rows, and gives the text of each row. */
	public static List<String> rows(final Fragment f, int listId) {
		final AdapterView<?> list = (AdapterView<?>) f.getView().findViewById(listId);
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

	/** Taps the first row whose text holds the label. */
	public static void tap(Fragment f, int listId, String label) {
		AdapterView<?> list = (AdapterView<?>) f.getView().findViewById(listId);
		List<String> rows = rows(f, listId);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(label)) {
				list.performItemClick(list.getAdapter().getView(i, null, (ViewGroup) list), i, list.getAdapter().getItemId(i));
				AppTestCase.idle();
				return;
			}
		}
		fail(label + " not in " + rows);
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
