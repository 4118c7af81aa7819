/*
 * Tests that AppPreferences encrypts what it writes to SharedPreferences and reads it back when
 * made again, and that stored cards it can't read reset all values. madeAnew clears the private
 * static instance field by reflection, so getInstance rebuilds the preferences from storage as at
 * an app start.
 */
package nl.ralmero.ovchip;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import nl.ralmero.ovchip.config.AppPreferences;
import nl.ralmero.ovchip.config.Constants;
import nl.ralmero.ovchip.domain.Card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PreferencesTest extends AppTest {

    /** The preferences as the app makes them at its next start. */
    static AppPreferences madeAnew() throws Exception {
        // This relies on the field being named "instance"; if it is renamed, getDeclaredField
        // throws NoSuchFieldException and every test here fails.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    static SharedPreferences stored() {
        // This is the raw store that AppPreferences writes to, opened in private mode (0), so the
        // tests can inspect it or tamper with it.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_NAME, 0);
    }

    @Test
    public void valuesAreStoredEncryptedAndReadBackAfterARestart() throws Exception {
        Card card = new Card();
        card.setMediumId("1234");
        preferences().setToken("token-1");
        preferences().saveCards(Collections.singletonList(card));

        // The raw value under "token" must not contain the plain token.
        assertFalse(stored().getString("token", "").contains("token-1"));
        AppPreferences again = madeAnew();
        assertEquals("token-1", again.getToken());
        assertEquals("1234", again.getCards().get(0).getMediumId());
    }

    @Test
    public void unreadableStoredCardsResetThePreferences() throws Exception {
        preferences().setToken("token-1");
        // commit writes the plain string synchronously, so it is in place before the preferences
        // are rebuilt.
        stored().edit().putString("cards", "not encrypted at all").commit();

        AppPreferences again = madeAnew();

        // The token was stored correctly, yet it is gone as well: one unreadable entry clears
        // everything, not only the cards.
        assertNull(again.getToken());
        assertTrue(again.getCards().isEmpty());
    }
}
