/*
 * Animates the fragment's map to the first location fix at the default zoom and ignores later
 * fixes. Calling setLocationSent(false) lets the next fix move the camera again.
 */
package nl.ralmero.ovchip.ui.map.listeners;

import android.location.Location;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import nl.ralmero.ovchip.location.LocationTracker;
import nl.ralmero.ovchip.ui.fragments.AddressFinderFragment;

public class UserLocationListener implements LocationListener {

    private final AddressFinderFragment mapFragment;
    /**
     * Starts false, so the first fix moves the camera.
     */
    private boolean locationSent;

    public UserLocationListener(AddressFinderFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!locationSent) {
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            // The fragment must already hold a map when a fix arrives.
            mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, LocationTracker.DEFAULT_ZOOM));
            locationSent = true;
        }
    }

    public void setLocationSent(boolean locationSent) {
        this.locationSent = locationSent;
    }

}
