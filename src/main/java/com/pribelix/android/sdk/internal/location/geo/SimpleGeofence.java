package com.pribelix.android.sdk.internal.location.geo;

import android.location.Location;

import com.google.android.gms.location.Geofence;

/**
 * A geo region as the server gives it: a circle, the time it starts (0 for now) and how long it
 * lasts, in milliseconds from now (Geofence.NEVER_EXPIRE for ever).
 */
public class SimpleGeofence {
    private final String id;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long startTime;
    private final long expirationDuration;
    private final int transitionTypes;

    public SimpleGeofence(String id, double latitude, double longitude, float radius, long startTime,
                          long expirationDuration, int transitionTypes) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.startTime = startTime;
        this.expirationDuration = expirationDuration;
        this.transitionTypes = transitionTypes;
    }

    public String getId() {
        return id;
    }

    public float getRadius() {
        return radius;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpirationDuration() {
        return expirationDuration;
    }

    public Location toLocation() {
        Location location = new Location("geofence");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(expirationDuration)
                .setTransitionTypes(transitionTypes)
                .build();
    }
}
