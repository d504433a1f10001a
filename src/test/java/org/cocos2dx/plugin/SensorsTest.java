/*
 * Feeds GPS fixes through the shadow LocationManager and accelerometer and magnetometer readings
 * through the shadow SensorManager. It then checks which of them reach the game as
 * onLocationUpdate and onCompassUpdate calls. Fixes are expected only between startUpdateGPS and
 * endUpdateGPS once startGPS has run, and compass readings only between startUpdateCompass and
 * endUpdateCompass.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/** GPS on Android's LocationManager and the compass on its SensorManager, through the plug-in. */
public class SensorsTest extends GameTest {

	/** A GPS fix as the device reports it, a few seconds after the last one. */
	private void fix(double latitude, double longitude) {
		// Each fix moves the clock on six seconds and carries the new wall-clock and elapsed
		// times, so each fix is newer than the one before.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	@Test
	public void gpsFixesReachTheGameWhileUpdating() throws Exception {
		start(true);
		plugin.startUpdateGPS();
		// Sent before startGPS, this fix is not expected to reach the game.
		fix(1, 1);
		plugin.startGPS();
		plugin.startUpdateGPS();
		idle();
		fix(48.85, 2.35);
		fix(48.86, 2.36);
		plugin.endUpdateGPS();
		fix(1, 1);
		plugin.startUpdateGPS();
		fix(48.87, 2.37);
		// Longitude comes first in each call, so the fix at 48.85, 2.35 reads as (2.35, 48.85).
		assertEquals(Arrays.asList("onLocationUpdate(2.35, 48.85)", "onLocationUpdate(2.36, 48.86)", "onLocationUpdate(2.37, 48.87)"),
				ShadowCalvanexWrapper.calls);
	}

	@Test
	public void compassSendsTheAzimuthInDegreesWhileUpdating() throws Exception {
		start(true);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);
		plugin.startUpdateCompass();
		// The first event is the accelerometer alone and reports nothing; the two magnetometer
		// readings after it are expected at 180 and 90 degrees.
		float[][] events = {{0, 0, 9.81f}, {0, 20, -40}, {20, 0, -40}};
		for (int i = 0; i < events.length; i++)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(i == 0 ? accelerometer : magnetometer).setValues(events[i]).build());
		plugin.endUpdateCompass();
		// Sent after endUpdateCompass, this reading must add no call.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(events[1]).build());
		idle();
		assertEquals(2, ShadowCalvanexWrapper.calls.size());
		float[] expected = {180, 90};
		for (int i = 0; i < 2; i++) {
			String call = ShadowCalvanexWrapper.calls.get(i);
			assertTrue(call, call.startsWith("onCompassUpdate("));
			// Index 16 is the length of onCompassUpdate( so the substring is the number alone, for
			// example 180.0 from onCompassUpdate(180.0); 0.01 allows for float rounding.
			assertEquals(expected[i], Float.parseFloat(call.substring(16, call.length() - 1)), 0.01);
		}
	}
}
