/*
 * Checks the augmented-reality screen. The test adds an accelerometer and a magnetic sensor, opens
 * the activity from the map's button, and feeds readings that turn the phone towards a given
 * azimuth. inView then draws the screen onto a Canvas that records each text drawn within the
 * screen's width, so the labels in view can be compared. A last check opens the same activity from
 * the search screen's menu.
 */
package com.selvonix.android.ar;

import static com.selvonix.android.fragments.MapScreen.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.ar.activity.AugmentedRealityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

public class AugmentedRealityTest extends AppTestCase {

	@Test
	public void poisAroundAreShownByBearingForTheDirectionFaced() {
		FirstLevelActivity main = startApp();
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The sensors must exist before the activity is created, since it looks them up on start.
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD })
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		openMap(main).getView().findViewById(R.id.augmentedReality).performClick();
		// The button only records the intent, which the test builds into the activity.
		Intent intent = shadowOf(main).getNextStartedActivity();
		AugmentedRealityActivity ar = Robolectric.buildActivity(AugmentedRealityActivity.class, intent).setup().get();

		// facing east the theatre is ahead, the cathedral behind; facing north-west the other way round
		face(sensors, 90);
		// Facing 90° (east) shows just the theatre with its distance; at 315° only the cathedral
		// is drawn.
		assertEquals("[Teatro Antico, 0.6 Km]", inView(ar).toString());
		face(sensors, 315);
		assertEquals("[Duomo di Taormina, 0.19 Km]", inView(ar).toString());

		// the search's menu opens it too
		sideMenu(main, R.id.mn_item4);
		// Lets the search screen set up its menu before the item is chosen.
		idle();
		menu(main, R.id.menu_search_augmented_reality);
		assertEquals(AugmentedRealityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The phone held upright, its back towards the given azimuth. */
	static void face(SensorManager sensors, double azimuth) {
		// Gravity along the device's y axis holds the phone upright. The horizontal field turns
		// with the azimuth: at 90° x = -20·sin(90°) = -20 and z ≈ 0; at 315° x ≈ 14.1 and z ≈
		// -14.1. y stays -40.
		double a = Math.toRadians(azimuth);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 9.81f, 0 }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
				.setValues(new float[] { (float) (-20 * Math.sin(a)), -40, (float) (-20 * Math.cos(a)) }).build());
	}

	/** The texts the screen draws within its width. */
	static List<String> inView(AugmentedRealityActivity ar) {
		// The first child of the content view is the screen the activity set.
		final View screen = ((ViewGroup) ar.findViewById(android.R.id.content)).getChildAt(0);
		final List<String> texts = new ArrayList<String>();
		// The bitmap matches the screen's size. drawText keeps only texts whose x lies in [0,
		// width], in drawing order, and drawBitmap draws nothing, so icons add no entries.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (x >= 0 && x <= screen.getWidth())
					texts.add(text);
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			}
		});
		return texts;
	}
}
