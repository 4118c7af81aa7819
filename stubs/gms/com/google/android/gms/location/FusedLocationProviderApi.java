// Stand-in for the Play services fused location provider: it answers from, and listens to, the
// platform's LocationManager. Callers hold the location permission.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

@SuppressLint("MissingPermission")
public class FusedLocationProviderApi {

    public Location getLastLocation(GoogleApiClient client) {
        Location newest = null;
        for (String provider : manager(client).getAllProviders()) {
            Location location = manager(client).getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        // Only GPS updates arrive here, at the request's interval. Priority and fastest interval
        // play no part, unlike the fused provider, which combines location sources.
        manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0,
                new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                }, Looper.getMainLooper());
    }

    private LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
