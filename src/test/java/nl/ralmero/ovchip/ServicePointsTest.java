/*
 * Tests of the service point finder, whose map is drawn as one button per marker inside a
 * ScrollView under the map host view. openFinder opens the screen and waits for the three markers
 * around the starting position. markerTitles and markerButtons read the buttons, search submits a
 * query through the toolbar, and awaitDetails waits for the marker details dialog to fill. Address
 * lookups go through the HostGeocoder shadow, and each test registers the addresses it needs with
 * know().
 */
package nl.ralmero.ovchip;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.AppHost;
import host.HostGeocoder;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.ui.fragments.AddressFinderFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HostGeocoder shadow is installed for every test in this class. Groningen is registered
 * before it is searched, and "Nowhere" is never registered and ends in the not-found dialog.
 */
@Config(shadows = HostGeocoder.class)
public class ServicePointsTest extends AppTest {

    /**
     * The three titles in button order. Tests compare the whole list with List.equals, so both the
     * order and the count matter.
     */
    static final List<String> AROUND_UTRECHT = java.util.Arrays.asList(
            "Utrecht Centraal service desk", "Neude kiosk", "Amsterdam Centraal service desk");

    static MainActivity openFinder() {
        MainActivity main = startMain();
        CardInfoTest.select(main, R.id.menu_item_servicelocationfinder);
        AppHost.waitFor(() -> markerTitles(main).equals(AROUND_UTRECHT));
        return main;
    }

    /** The map stand-in shows a button per marker (after a my-location button when enabled). */
    static List<String> markerTitles(MainActivity main) {
        // A null container yields an empty list instead of an exception, so waitFor can poll
        // before the map view exists.
        List<String> titles = new ArrayList<>();
        ViewGroup markers = markerButtons(main);
        for (int i = 0; markers != null && i < markers.getChildCount(); i++) {
            String title = ((Button) markers.getChildAt(i)).getText().toString();
            // The button with this label is the my-location button, which comes first when
            // enabled. Skipping it keeps the titles comparable whether or not location is on.
            if (!title.equals("\u25ce")) {
                titles.add(title);
            }
        }
        return titles;
    }

    static ViewGroup markerButtons(MainActivity main) {
        View map = main.findViewById(R.id.servicelocationfinder_maphost);
        // Depends on the layout: map host, then its first child ScrollView, then that view's first
        // child holding the buttons. It returns null until the map host is there.
        return map == null ? null : (ViewGroup) ((ScrollView) ((ViewGroup) map).getChildAt(0)).getChildAt(0);
    }

    static AddressFinderFragment finder(MainActivity main) {
        // The cast only holds while the finder is the fragment in the content frame, as it is
        // after openFinder.
        return (AddressFinderFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    static void search(MainActivity main, String query) {
        SearchView searchView = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        // The SearchView's inner text field, found by appcompat's own id.
        View field = searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        field.requestFocus();
        // Robolectric reports the activity's focus only as set here
        shadowOf(main).setCurrentFocus(field);
        // The submit flag set to true runs the search as if the user had pressed enter.
        searchView.setQuery(query, true);
    }

    static DialogFragment detailsDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_servicelocation_detail");
    }

    static DialogFragment awaitDetails(MainActivity main) {
        // The dialog can exist with its fields still empty, so the wait also needs a non-empty
        // store name before the caller reads the fields.
        AppHost.waitFor(() -> detailsDialog(main) != null && detailsDialog(main).getView() != null
                && !text(detailsDialog(main).getView(), R.id.dialog_fragment_servicelocation_store).isEmpty());
        return detailsDialog(main);
    }

    @Test
    public void theMapStartsOnTheNetherlandsWithThePointsAroundItsCentre() {
        MainActivity main = openFinder();

        // The camera starts at latitude 52.08765, checked to within 1e-6.
        assertEquals(52.08765, finder(main).getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(AROUND_UTRECHT, markerTitles(main));
    }

    @Test
    public void anAddressSearchMovesToThePointsThere() {
        MainActivity main = openFinder();
        // Registered before searching, so the lookup resolves to these coordinates.
        HostGeocoder.know("Groningen", 53.2194, 6.5665);

        search(main, "Groningen");

        AppHost.waitFor(() -> markerTitles(main).equals(Collections.singletonList("Groningen station desk")));
        // The camera ends at 53.2105, not at the geocoded 53.2194, so the test checks where the
        // map settles, not the raw lookup result.
        assertEquals(53.2105, finder(main).getMap().getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void anUnknownAddressShowsNoResults() {
        MainActivity main = openFinder();

        search(main, "Nowhere");

        awaitDialog(R.string.error_notfound_message);
        // A failed search leaves the earlier markers as they were.
        assertEquals(AROUND_UTRECHT, markerTitles(main));
    }

    @Test
    public void theMyLocationButtonLoadsThePointsAroundTheUser() {
        // Permission and a last known GPS fix are set before MainActivity starts, so the finder
        // has both from its first use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location rotterdam = new Location(LocationManager.GPS_PROVIDER);
        rotterdam.setLatitude(51.9225);
        rotterdam.setLongitude(4.4792);
        rotterdam.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, rotterdam);
        MainActivity main = startMain();
        CardInfoTest.select(main, R.id.menu_item_servicelocationfinder);
        // Waits until the my-location button is present as the first child, which only shows once
        // location is enabled.
        AppHost.waitFor(() -> markerButtons(main) != null && markerButtons(main).getChildCount() > 0
                && ((Button) markerButtons(main).getChildAt(0)).getText().toString().equals("\u25ce"));

        // Clicking it loads points around the Rotterdam fix, which replace the three starting
        // markers.
        markerButtons(main).getChildAt(0).performClick();

        AppHost.waitFor(() -> markerTitles(main).equals(Collections.singletonList("Rotterdam Blaak shop")));
    }

    @Test
    public void aMarkerOpensTheDetailsWithOpeningHoursServicesRouteAndClose() {
        MainActivity main = openFinder();

        // Here child 0 is the Utrecht Centraal marker, as the store name asserted below shows.
        markerButtons(main).getChildAt(0).performClick();

        DialogFragment dialog = awaitDetails(main);
        View details = dialog.getView();
        // the dialog's window is transparent: its own background keeps the map from showing through
        assertEquals(PixelFormat.OPAQUE, details.getBackground().getOpacity());
        assertEquals("Service desk", text(details, R.id.dialog_fragment_servicelocation_type));
        assertEquals("Utrecht Centraal service desk", text(details, R.id.dialog_fragment_servicelocation_store));
        assertEquals("Stationshal 12", text(details, R.id.dialog_fragment_servicelocation_address));
        // Seven rows, one per weekday in the order of R.array.weekdays. The first row shows its
        // opening times and the last shows the closed string.
        ViewGroup hours = details.findViewById(R.id.dialog_fragment_servicelocation_panel_openinghours);
        assertEquals(7, hours.getChildCount());
        String[] days = main.getResources().getStringArray(R.array.weekdays);
        assertEquals(days[0], text(hours.getChildAt(0), R.id.opening_hours_day));
        assertEquals("07:00 - 21:00", text(hours.getChildAt(0), R.id.opening_hours_times));
        assertEquals(days[6], text(hours.getChildAt(6), R.id.opening_hours_day));
        assertEquals(main.getString(R.string.servicelocation_closed), text(hours.getChildAt(6), R.id.opening_hours_times));

        // The services tab shows its panel's parent and makes the hours panel's parent INVISIBLE
        // rather than GONE.
        details.findViewById(R.id.dialog_fragment_servicelocation_tab_services).performClick();
        ViewGroup services = details.findViewById(R.id.dialog_fragment_servicelocation_panel_services);
        assertEquals(View.VISIBLE, ((View) services.getParent()).getVisibility());
        assertEquals(View.INVISIBLE, ((View) hours.getParent()).getVisibility());
        assertEquals(3, services.getChildCount());
        assertEquals("Card questions", text(services, R.id.services_description));

        details.findViewById(R.id.dialog_fragment_servicelocation_route).performClick();
        Intent route = nextStartedActivity(main);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route opens with ACTION_VIEW and a destination equal to the marker's coordinates,
        // 52.0894,5.11.
        assertTrue(route.getDataString().contains("daddr=52.0894,5.11"));

        details.findViewById(R.id.dialog_fragment_kruisje).performClick();
        // The dialog fragment is removed by its tag. After removal its Dialog may be null or just
        // hidden, so either is accepted.
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_servicelocation_detail") == null);
        Dialog gone = dialog.getDialog();
        assertTrue(gone == null || !gone.isShowing());
    }

    @Test
    public void theDetailsLoadWhenTheUserComesBackBeforeTheyCameAndAfterTheScreenIsRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        CardInfoTest.select(main, R.id.menu_item_servicelocationfinder);
        AppHost.waitFor(() -> markerTitles(main).equals(AROUND_UTRECHT));

        markerButtons(main).getChildAt(0).performClick();
        // the user leaves the app once the details screen has asked for its details
        for (int i = 0; i < 100 && !(detailsDialog(main) != null
                && detailsDialog(main).getChildFragmentManager().findFragmentById(R.id.frag_container) != null
                && detailsDialog(main).getChildFragmentManager().findFragmentById(R.id.frag_container).isResumed()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        controller.pause().stop();
        // After restart and resume the details must still arrive, although the screen was stopped
        // while they loaded.
        controller.restart().resume();
        awaitDetails(main);

        controller.recreate();
        // recreate builds a new activity, so the wait uses controller.get(), not the earlier main.
        awaitDetails(controller.get());
    }
}
