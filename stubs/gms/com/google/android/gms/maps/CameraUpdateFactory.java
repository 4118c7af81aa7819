// Stand-in for the Play services maps camera moves. A move to bounds centres on them, zoomed so
// that their larger side spans the screen.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(new CameraPosition(target, zoom));
    }

    /**
     * Padding and view size are ignored here, unlike the real factory, which fits the bounds to
     * the laid-out map.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = span <= 0 ? 18f : (float) Math.min(18, Math.log(360 / span) / Math.log(2));
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), zoom));
    }
}
