package com.pribelix.android.sdk.internal.location.geo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.location.Geofence;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When entering a geofence polls the GPS: only while the geofence's time window is open. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTransitionStateTest
{
	@Test
	public void aGeofenceWithAnEndPollsUntilItsEnd()
	{
		GeofenceTransitionState state = new GeofenceTransitionState(RuntimeEnvironment.getApplication());
		Map<String, SimpleGeofence> geofences = new HashMap<String, SimpleGeofence>();
		int both = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
		// as LocationSettings reads regions with no start time whose end is an hour away, and an hour ago
		geofences.put("night-market", new SimpleGeofence("night-market", 51.5, -0.12, 100, 0, 3600000, both));
		geofences.put("morning-market", new SimpleGeofence("morning-market", 51.5, -0.12, 100, 0, -3600000, both));
		assertTrue(state.isPollWithTransition("night-market", Geofence.GEOFENCE_TRANSITION_ENTER, geofences));
		assertFalse(state.isPollWithTransition("morning-market", Geofence.GEOFENCE_TRANSITION_ENTER, geofences));
	}
}
