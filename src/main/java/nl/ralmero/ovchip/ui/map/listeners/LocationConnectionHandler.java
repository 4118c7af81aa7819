/*
 * Handles Google Play services client connection callbacks for AddressFinderFragment. Once
 * connected, it asks the fragment to request location permissions if neither is granted. Otherwise
 * it centers the map on the last known location and starts location updates. Suspension and
 * connection failure are received but do nothing.
 */
package nl.ralmero.ovchip.ui.map.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import nl.ralmero.ovchip.ui.fragments.AddressFinderFragment;

public class LocationConnectionHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final AddressFinderFragment mapFragment;

    public LocationConnectionHandler(AddressFinderFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Permission is requested only when both fine and coarse are denied. Request code 1
        // identifies this request.
        if (ActivityCompat.checkSelfPermission(mapFragment.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mapFragment.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // The fragment's permission-result callback receives the answer under request code 1.
            // Location updates start here only when a permission is already held.
            mapFragment.requestPermissions(perms, 1);
        } else {
            mapFragment.getLocationProvider().centerOnLastLocation();
            mapFragment.getLocationProvider().startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

}
