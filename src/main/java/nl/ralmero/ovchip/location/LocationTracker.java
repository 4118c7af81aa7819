/*
 * Connects the address-finder map to the fused location provider: it centers the map on the last
 * known fix, turns on the my-location layer when both location permissions are granted, and sends
 * periodic updates to a UserLocationListener bound to the same screen. Every call reads the map
 * and API client from the fragment at call time, so both must be ready first. The zoom level comes
 * from preferences once, when the class is loaded.
 */
package nl.ralmero.ovchip.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import nl.ralmero.ovchip.api.servicelocation.ServiceLocationRequests;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.ui.map.listeners.UserLocationListener;
import nl.ralmero.ovchip.ui.fragments.AddressFinderFragment;

public class LocationTracker {

    /**
     * Evaluated during class initialisation, so OVChipApp.onCreate must have run first or
     * getInstance returns null and loading fails; it falls back to 14 and later changes to the
     * setting are not seen.
     */
    public static final int DEFAULT_ZOOM = OVChipApp.getInstance().getPreferences().getMapZoom();

    private final AddressFinderFragment mapScreen;

    private final UserLocationListener locationCallback;
    private final LocationRequest locationRequest;

    public LocationTracker(AddressFinderFragment screen) {
        this.mapScreen = screen;
        locationCallback = new UserLocationListener(mapScreen);

        locationRequest = LocationRequest.create();
        // Asks for high-accuracy fixes every 5 seconds, accepting them as often as once a second.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(1000);
    }

    public void centerOnLastLocation() {
        Location location = LocationServices.FusedLocationApi.getLastLocation(mapScreen.getApiClient());
        // With no known fix the camera stays where it is, and the listener is told through
        // setLocationSent that no position was applied here.
        if (location == null) {
            locationCallback.setLocationSent(false);
        } else {
            LatLng me = new LatLng(location.getLatitude(), location.getLongitude());
            mapScreen.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                    me, DEFAULT_ZOOM));
            locationCallback.setLocationSent(true);
        }
    }

    public void enableMyLocation() {
        // Both permissions are required; if either is missing nothing is enabled and no permission
        // is requested.
        if (ActivityCompat.checkSelfPermission(mapScreen.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mapScreen.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mapScreen.getMap().setMyLocationEnabled(true);
            mapScreen.getMap().setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    Location location = LocationServices.FusedLocationApi.getLastLocation(mapScreen.getApiClient());
                    if (location != null) {
                        ServiceLocationRequests.requestByLatLon(mapScreen, location.getLatitude(),
                                location.getLongitude(), true);
                    }
                    // Returning true consumes the click, so the map skips its own centering and
                    // only the service-location lookup at the last fix runs.
                    return true;
                }
            });
            centerOnLastLocation();
            mapScreen.getView().refreshDrawableState();
        }
    }

    public void startLocationUpdates() {
        // Uses the request built in the constructor and the same callback as centerOnLastLocation;
        // nothing in this class removes the updates again.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mapScreen.getApiClient(),
                locationRequest,
                locationCallback);
    }
} // LocationTracker
