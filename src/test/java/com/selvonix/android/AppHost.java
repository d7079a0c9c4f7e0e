/*
 * Drives the app through three screens and records each one: the decor view of each activity is
 * walked for visible text and drawn into a full-size ARGB bitmap written as a PNG. The menu is
 * captured from the same activity as the guide, after toggle.
 */
package com.selvonix.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvonix.android.activities.FirstLevelActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host does (README: mvn test -Dtest=AppHost): the first run from
 * SplashActivity to the guide, printing what each screen shows and saving it as target/<screen>.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost extends AppTestCase {

	@Test
	public void start() throws Exception {
		Activity splash = splash().get();
		show("splash", splash);
		FirstLevelActivity main = withGuide(next(splash, FirstLevelActivity.class));
		show("guide", main);
		main.toggle();
		// The menu is captured only after idle returns, so show sees the state left by toggle.
		idle();
		show("menu", main);
	}

	private static void show(String screen, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ")");
		print(root);
		// The bitmap takes the decor view's laid-out size; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException.
		FileOutputStream out = new FileOutputStream(new File("target", screen + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void print(View view) {
		// isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
		// are skipped.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
