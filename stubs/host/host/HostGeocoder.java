// The device's geocoder, as the host (Robolectric) gives it: it finds the addresses that a test
// names, by their name, and no others.
package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Implements(Geocoder.class)
public class HostGeocoder {

    private static final Map<String, Address> addresses = new HashMap<>();

    public static void know(String name, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        addresses.put(name.toLowerCase(Locale.ROOT), address);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        // Unlike Android's Geocoder, which queries a geocoding service, this stub returns at most
        // one address, one registered by know whose name equals the trimmed query, ignoring case.
        Address address = addresses.get(locationName.trim().toLowerCase(Locale.ROOT));
        if (address != null && maxResults > 0) {
            found.add(address);
        }
        return found;
    }

    @Resetter
    public static void reset() {
        addresses.clear();
    }
}
