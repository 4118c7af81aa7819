/*
 * Checks the card information screen end to end against the backend. Reaching it while logged out
 * goes through the login screen and back. An expired token is replaced by a new login without user
 * input, and the card view resets its rows between cards. Lifecycle steps are driven by hand to
 * match a device's order.
 */
package nl.ralmero.ovchip;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.AppHost;
import nl.ralmero.ovchip.domain.Card;
import nl.ralmero.ovchip.ui.activities.LoginActivity;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.ui.fragments.CardInfoFragment;
import nl.ralmero.ovchip.ui.views.CardInfoCompoundView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class CardInfoTest extends AppTest {

    /**
     * Acts as a tap on a drawer item by invoking its menu action directly, without opening the
     * drawer.
     */
    static void select(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    static View awaitCardInfo(MainActivity main) {
        // Waiting for a non-empty card name, not just for the fragment, ensures the card data is
        // bound before any value is read.
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof CardInfoFragment
                && !text(main.findViewById(R.id.main_content_frame), R.id.fragment_cardinfo_cardname).isEmpty());
        return main.findViewById(R.id.main_content_frame);
    }

    @Test
    public void loggedOutTheDrawerItemLogsInFirstThenShowsTheDefaultCard() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        select(main, R.id.menu_item_card_info);
        Intent loginIntent = nextStartedActivity(main);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The extra carries the selected menu item; 0, the default here, would mean it is absent.
        assertEquals(R.id.menu_item_card_info, loginIntent.getIntExtra("callingFragment", 0));

        // Main is paused and stopped as it would be once the login screen covers it.
        controller.pause().stop();
        ActivityController<LoginActivity> loginController = logIn(ANNA, ANNA_PASSWORD, loginIntent);
        LoginActivity login = loginController.get();
        AppHost.waitFor(login::isFinishing);
        // a device's order: the login screen pauses, the main screen comes back, then the login screen stops
        loginController.pause();
        // Delivers the login screen's result intent to main as the answer to the intent main
        // started.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        controller.restart().resume();
        loginController.stop();

        View screen = awaitCardInfo(main);
        assertEquals("Anna's card", text(screen, R.id.fragment_cardinfo_cardname));
        assertEquals("3528 0100 1234 5678", text(screen, R.id.fragment_cardinfo_cardnumber));
        assertEquals("Personal", text(screen, R.id.fragment_cardinfo_type));
        assertEquals("Active", text(screen, R.id.fragment_cardinfo_status));
        // Amounts are shown with a euro sign and a decimal comma.
        assertEquals("€ 12,50", text(screen, R.id.fragment_cardinfo_saldo));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_cardinfo_validuntil_container).getVisibility());
        assertEquals(main.getString(R.string.cardinfo_autocharge_on), text(screen, R.id.fragment_autocharge_mode));
        assertEquals("€ 20,00", text(screen, R.id.fragment_cardinfo_autocharge_amount));
        assertEquals("€ 5,00", text(screen, R.id.fragment_cardinfo_autocharge_thresholdamount));
        assertEquals("NL00 BANK 0123 4567 89", text(screen, R.id.fragment_cardinfo_autocharge_account));
        assertEquals("MANDATE-0042", text(screen, R.id.fragment_cardinfo_autocharge_mandate));
        ViewGroup products = screen.findViewById(R.id.fragment_cardinfo_products);
        // Exactly two product rows, read in their child order.
        assertEquals(2, products.getChildCount());
        assertEquals("Off-peak discount", text(products.getChildAt(0), R.id.product_info_title));
        assertEquals("Weekend free", text(products.getChildAt(1), R.id.product_info_title));
        // the fresh card replaces the stored one
        assertEquals(2, preferences().getCards().size());
        // No request left the toolbar progress showing.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.toolbarProgress).getVisibility());
    }

    @Test
    public void anExpiredTokenLogsInAgainSilently() {
        logInAsAnna();
        String oldToken = preferences().getToken();
        // The backend no longer accepts the token stored by the login above.
        backend.forgetTokens();
        MainActivity main = startMain();

        select(main, R.id.menu_item_card_info);

        assertEquals("Anna's card", text(awaitCardInfo(main), R.id.fragment_cardinfo_cardname));
        // A different token shows that a new login happened, made with the credentials
        // LoginManager stored.
        assertNotEquals(oldToken, preferences().getToken());
    }

    @Test
    public void rowsHiddenForACardShowAgainForTheNextAndACardWithoutAutoReloadHashes() {
        Gson gson = new Gson();
        // A card with only an id and a balance, so every optional row should be hidden for it.
        String spareJson = "{\"mediumId\": \"3528010087654321\", \"balance\": 300}";
        Card spare = gson.fromJson(spareJson, Card.class);
        // This card fills the announcement, expiry and balance date fields, the dates in epoch
        // milliseconds.
        Card ben = gson.fromJson("{\"mediumId\": \"3528010055550000\", \"balance\": 0, \"statusAnnouncement\": \"This card was reported lost.\","
                + " \"expiryDate\": 1861916400000, \"balanceDate\": 1765281600000}", Card.class);
        // The view is built directly with main as its context and no attributes, so no fragment or
        // request is involved.
        CardInfoCompoundView view = new CardInfoCompoundView(startMain(), null);

        view.setCardInfo(spare);
        assertEquals(View.GONE, view.findViewById(R.id.fragment_cardinfo_statusAnnouncement).getVisibility());
        // The same view is reused, so rows hidden for spare must be shown again for ben.
        view.setCardInfo(ben);

        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_cardinfo_statusAnnouncement).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_cardinfo_saldoLastUpdated).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_cardinfo_validuntil_container).getVisibility());
        // Equal hashes from two separate parses show that hashCode copes with the absent
        // auto-reload fields and depends only on values.
        assertEquals(spare.hashCode(), gson.fromJson(spareJson, Card.class).hashCode());
    }
}
