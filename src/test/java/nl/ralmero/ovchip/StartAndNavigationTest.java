/*
 * Tests of the MainActivity shell: the toolbar title, HomeFragment at start, nine drawer items
 * with home checked, analytics opted out, and how back moves through the drawer and screens. The
 * last test checks that the shown fragment survives a stop and restart without recreation.
 */
package nl.ralmero.ovchip;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.AppHost;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.ui.fragments.FaqFragment;
import nl.ralmero.ovchip.ui.fragments.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartAndNavigationTest extends AppTest {

    @Test
    public void startShowsToolbarHomeAndEveryDrawerItem() {
        MainActivity main = startMain();

        assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof HomeFragment);
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        // Nine items in the navigation menu; adding or removing a screen changes this count.
        assertEquals(9, menu.size());
        assertTrue(menu.findItem(R.id.menu_item_home).isChecked());
        // analytics stays off until the user allows it
        assertTrue(GoogleAnalytics.getInstance(main).getAppOptOut());
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenLeaves() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, before the FAQ item is
        // triggered through its menu id.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_item_faq, 0);
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof FaqFragment);

        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it and FAQ stays shown.
        main.onBackPressed();
        // the drawer slides shut frame by frame
        AppHost.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof FaqFragment);

        // Back from FAQ goes home, not out, and checks the home item in the drawer.
        main.onBackPressed();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof HomeFragment);
        assertTrue(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.menu_item_home).isChecked());
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_item_faq, 0);
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof FaqFragment);
        main.onBackPressed();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        // Back from home finishes even though FAQ was visited twice, so back from any screen goes
        // home and then leaves, with no history of earlier screens.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aScreenStaysWhenTheActivityComesBackFromAnother() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_item_faq, 0);
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof FaqFragment);

        // A full pause, stop, restart and resume on the same instance, with no recreation; the FAQ
        // screen must still be shown afterwards.
        controller.pause().stop().restart().resume();

        AppHost.waitFor(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof FaqFragment);
    }
}
