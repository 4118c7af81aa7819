// Stand-in for the Play services map: it keeps its markers and camera position and shows one
// button per marker (and a my-location button when enabled) in the map fragment's view. A camera
// move calls the camera change listener on the main thread, as a map does once it has moved.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final LinearLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap(LinearLayout view) {
        this.view = view;
    }

    public void clear() {
        markers.clear();
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        addMarkerButton(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(cameraPosition);
                }
            }
        });
    }

    /**
     * Jumps at once, as moveCamera does; a real map animates over time before reporting the
     * change.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * No permission check here; the real map throws SecurityException when the location permission
     * is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        render();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    private void render() {
        view.removeAllViews();
        if (myLocationEnabled) {
            Button button = new Button(view.getContext());
            button.setText("\u25ce");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myLocationButtonClickListener != null) {
                        // The result is ignored here; on a real map, false lets the camera move to
                        // the user's location.
                        myLocationButtonClickListener.onMyLocationButtonClick();
                    }
                }
            });
            view.addView(button);
        }
        for (Marker marker : markers) {
            addMarkerButton(marker);
        }
    }

    private void addMarkerButton(final Marker marker) {
        Button button = new Button(view.getContext());
        button.setText(marker.getTitle());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    // The result is ignored here; on a real map, false lets the default centring
                    // and info window follow.
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        view.addView(button);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
