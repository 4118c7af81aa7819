/*
 * Shows a map of service locations near an address the user types into the toolbar search. A
 * submitted query is geocoded to one position, and that position is handed to
 * ServiceLocationRequests. showLocations then redraws the markers and rebuilds a
 * marker-to-location table, which getLocationForMarker reads from. The map arrives asynchronously
 * through getMapAsync and is stored with setMap, so map stays null until then, and the code that
 * touches it assumes it has been set. A GoogleApiClient for location services is built and
 * connected in onStart and disconnected in onStop, and every start builds a fresh one.
 */
package nl.ralmero.ovchip.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.api.servicelocation.ServiceLocationRequests;
import nl.ralmero.ovchip.domain.ServiceLocation;
import nl.ralmero.ovchip.location.LocationTracker;
import nl.ralmero.ovchip.location.PlayServicesChecker;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.ui.map.listeners.LocationConnectionHandler;
import nl.ralmero.ovchip.ui.map.listeners.MapCallbacks;
import nl.ralmero.ovchip.util2.Analytics;
import nl.ralmero.ovchip.util2.LogHelper;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * Core logic for applying the Address Finder feature.
 */
public class AddressFinderFragment extends Fragment {

    private static final String TAG = LogHelper.tagFor(AddressFinderFragment.class);

    private View rootView;

    /**
     * Rebuilt by each showLocations call, so it holds only the markers currently on the map.
     * Looking up any other marker returns null.
     */
    private HashMap<Marker, ServiceLocation> markerLocations = new HashMap<>();

    private PlayServicesChecker playServicesChecker;

    private LocationTracker locationProvider;

    private MapCallbacks markerListener;

    /**
     * Null until setMap is called. showLocations and centerOnNetherlands use it without a null
     * check.
     */
    private GoogleMap map;

    private GoogleApiClient apiClient;

    public static AddressFinderFragment newInstance() {
        AddressFinderFragment fragment = new AddressFinderFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        locationProvider = new LocationTracker(this);
        playServicesChecker = new PlayServicesChecker(this);
        markerListener = new MapCallbacks(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            // Currently in a layout without a container, so no reason to create our view.
            return null;
        }

        // The layout is inflated once per fragment instance and then reused each time the
        // fragment's view is recreated.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_servicelocationfinder, container, false);
            ViewGroup mapHost = (ViewGroup) rootView.findViewById(R.id.servicelocationfinder_maphost);
            mapHost.requestTransparentRegion(mapHost);
        } else {
            // Reuse the existing view; detach it from its old parent first, if it still has one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // If a view that still has a parent were returned, the new container's addView would
            // throw IllegalStateException.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String title = getResources().getString(R.string.title_addressfinder);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    @Override
    public void onStart() {
        LocationConnectionHandler listener = new LocationConnectionHandler(this);
        // A new client is built on every start, and one LocationConnectionHandler receives both
        // the connected and the connection-failed callbacks. onStop disconnects the client built
        // here.
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(listener)
                .addOnConnectionFailedListener(listener)
                .build();
        apiClient.connect();
        super.onStart();
        // tracker
        Analytics.sendScreenView("Address Finder");
    }

    @Override
    public void onResume() {
        super.onResume();
        initMapIfNeeded();
        // While getMapAsync has not yet delivered a map, map is null and centering is skipped.
        // Once a map is set, every resume moves the camera back to the default view.
        if (map != null) {
            centerOnNetherlands();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.fragment_addressfinder, menu);

        final android.support.v7.widget.SearchView searchView =
                (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        // The search listener is attached after the SearchView is linked to this activity's
        // searchable configuration and shown expanded.
        searchView.setOnQueryTextListener(createQueryListener());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        // Stopping disconnects the client from onStart and cancels lat/lon requests through
        // ServiceLocationRequests. It also hides the toolbar progress so no spinner is left
        // showing.
        apiClient.disconnect();
        ServiceLocationRequests.cancelLatLonRequests();
        ToolbarProgress.hideProgress(getActivity());
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // When the view is torn down, the map fragment is removed explicitly. commit throws
        // IllegalStateException once the state has been saved; that exception is caught and only
        // logged, and the fragment stays in place.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.servicelocationfinder_map);
        if (fragment != null) {
            try {
                getFragmentManager().beginTransaction().remove(fragment).commit();
            } catch (Exception ex) {
                LogHelper.logError(TAG, "java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState.", ex);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only for request code 1, when exactly two results come back and both are granted. A
        // denial, an empty result array or any other request code does nothing here.
        if (requestCode == 1 && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            locationProvider.enableMyLocation();
        }
    }

    public void showLocations(List<ServiceLocation> locations, boolean zoomToFit) {
        // The map and the marker table are both cleared first, so each call replaces the previous
        // result set instead of adding to it.
        map.clear();
        markerLocations.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (ServiceLocation current : locations) {
            LatLng position = new LatLng(current.getLat(), current.getLon());
            Marker marker = map.addMarker(new MarkerOptions().position(position)
                    .title(current.getName())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_annotation)));
            // The table is the only link from a tapped marker back to its ServiceLocation.
            markerLocations.put(marker, current);
            builder.include(position);
        }

        // LatLngBounds.Builder.build throws when no point was included, hence the size check. An
        // empty list still clears the map but leaves the camera where it is.
        if (zoomToFit && locations.size() > 0) {
            LatLngBounds bounds = builder.build();
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.map_annotation);
            int markerWidth = drawable.getIntrinsicWidth();
            int markerHeight = drawable.getIntrinsicHeight();
            // The padding in pixels is the larger side of the marker icon. For example, a 48x64
            // icon gives 64, which keeps markers at the edge of the bounds on screen.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, Math.max(markerWidth, markerHeight)));
        }
    }

    private android.support.v7.widget.SearchView.OnQueryTextListener createQueryListener() {
        return new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning true marks each keystroke as handled, so the SearchView takes no
                // action of its own while the user types.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchAddress(query);
                // The keyboard is hidden once the search has been started.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                // Returning true marks the submit as handled here, so the SearchView does not
                // launch its own search intent.
                return true;
            }
        };
    }

    private void searchAddress(String query) {
        // geocodeAddress returns null in two cases: nothing matched (a dialog has already been
        // shown) or the geocoder threw IOException (only logged). In both cases no request and no
        // analytics event are sent.
        LatLng searchResult = geocodeAddress(query);
        if (searchResult != null) {
            ServiceLocationRequests.requestByLatLon(this,
                    searchResult.latitude, searchResult.longitude, true);
            Analytics.sendEvent("Address Finder", "Search", query);
        }
    }

    private void initMapIfNeeded() {
        // Runs only when Play Services are available and no map has been set yet. Until the first
        // map is set, each resume calls getMapAsync again.
        if (playServicesChecker.checkPlayServices() && map == null) {
            FragmentManager fm = getChildFragmentManager();
            SupportMapFragment supportMapFragment = (SupportMapFragment)fm.findFragmentById(R.id.servicelocationfinder_map);
            supportMapFragment.getMapAsync(markerListener);
        }
    }

    /**
     * Moves the camera without animation to a fixed point at zoom level 8. It then registers
     * markerListener for marker clicks and camera changes and turns on my-location through the
     * tracker. The map must already be set.
     */
    public void centerOnNetherlands() {
        LatLng nl = new LatLng(52.08765, 5.108948);
        float zoomOnNl = 8.0f;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(nl, zoomOnNl));
        map.setOnMarkerClickListener(markerListener);
        map.setOnCameraChangeListener(markerListener);
        locationProvider.enableMyLocation();
    }

    private LatLng geocodeAddress(String locationName) {
        Geocoder gsearch = new Geocoder(getActivity());
        LatLng point = null;
        try {
            // At most one match is requested, so only the first candidate is ever used.
            List<Address> address = gsearch.getFromLocationName(locationName, 1);
            if (address == null || address.size() == 0) {
                // no results found
                LogHelper.logDebug("GetLocationFromAdress", "noadress", null);
                new InfoDialogBuilder()
                        .setFromInfo(ErrorCode.NO_RESULTS)
                        .build()
                        .show(getActivity().getSupportFragmentManager(), "error_dialog_fragment");
                return null;
            } else {
                Address location = address.get(0);
                point = new LatLng(location.getLatitude(), location.getLongitude());
            }
        } catch (IOException ex) {
            LogHelper.logError("GetLocationFromAdress", ex.getMessage(), ex);
        }
        return point;
    }

    public ServiceLocation getLocationForMarker(Marker marker) {
        return markerLocations.get(marker);
    }

    public GoogleMap getMap() {
        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public LocationTracker getLocationProvider() {
        return locationProvider;
    }
}
