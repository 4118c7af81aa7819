/*
 * Connects map events to AddressFinderFragment. When the map is ready it is stored in the fragment
 * and centered on the Netherlands. Each camera change requests service locations around the new
 * center. A marker tap opens a detail dialog for the location the fragment links to that marker.
 */
package nl.ralmero.ovchip.ui.map.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import nl.ralmero.ovchip.api.servicelocation.ServiceLocationRequests;
import nl.ralmero.ovchip.ui.dialogs.ServiceLocationDialog;
import nl.ralmero.ovchip.ui.fragments.AddressFinderFragment;

public class MapCallbacks implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    private final AddressFinderFragment mapFragment;

    public MapCallbacks(AddressFinderFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        final Double lat = cameraPosition.target.latitude;
        final Double lon = cameraPosition.target.longitude;
        // A request is sent on every camera change, using the target's latitude and longitude.
        ServiceLocationRequests.requestByLatLon(mapFragment, lat, lon, false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapFragment.setMap(googleMap);
        // Centering goes through the fragment, so it runs only when the fragment actually holds a
        // map.
        if (mapFragment.getMap() != null) {
            mapFragment.centerOnNetherlands();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        ServiceLocationDialog.newInstance(mapFragment.getLocationForMarker(marker))
                .show(mapFragment.getActivity().getSupportFragmentManager(), "fragment_servicelocation_detail");
        // Returning true consumes the tap, so the map skips its default marker handling, such as
        // the info window and moving the camera to the marker.
        return true;
    }

}
