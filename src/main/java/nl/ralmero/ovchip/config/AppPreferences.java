/*
 * Stores the user's cards, login details, token and locale through SecurePreferences, as one
 * lazily created shared instance. The username, password, token and the JSON card list go
 * encrypted into the plain store, while the locale and numeric settings sit unencrypted in the
 * secured store. On first creation every encrypted value is read once, and if any read throws, the
 * plain store is wiped and an empty card list is written. Changes to the cards, the language and a
 * reset are sent through a PropertyChangeSupport whose listeners are registered by property name.
 */
package nl.ralmero.ovchip.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.ralmero.ovchip.domain.Card;
import nl.ralmero.ovchip.util.SecurePreferences;
import nl.ralmero.ovchip.util2.LogHelper;

/**
 * Application Preferences for user-related settings.
 * Take care when handling instances created from this class, there no more synchronisation checks.
 * So it can be that there are two class instances running at the same time so there's no safety guarantee here
 */
public final class AppPreferences extends SecurePreferences {

    private static AppPreferences instance;
    private static final String LOG_TAG = LogHelper.tagFor(AppPreferences.class);

    private PropertyChangeSupport changeSupport;

    private AppPreferences(Context context, SharedPreferences plain, SharedPreferences secure) {
        super(context, plain, secure);
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null){
            instance = new AppPreferences(context,
                    context.getSharedPreferences(Constants.PREFS_NAME, 0),
                    context.getSharedPreferences(Constants.SECURE_PREFS_NAME, 0));
            // Must be set before validatePreferences runs, because a failed check calls clearAll,
            // which calls saveCards, which fires through changeSupport and would otherwise hit a
            // null field.
            instance.changeSupport = new PropertyChangeSupport(instance);
            if (!instance.validatePreferences()){
                instance.clearAll();
            }
        }
        return instance;
    }

    /**
     * Checks if all crucial values can be fetched and are valid.
     *
     * @return <code>true</code> when everything could be read, <code>false</code> otherwise.
     */
    private boolean validatePreferences() {
        boolean succes = true;
        try {
            // Each getter decrypts, and getCards also parses JSON, so a value written under
            // another device id or key surfaces here as a RuntimeException.
            getCards();
            getToken();
            getPassword();
            getUsername();
        } catch (RuntimeException e) {
            LogHelper.logError(LOG_TAG, "Failed to validate the preferences", e);
            succes = false;
        }
        return succes;
    }

    @Override
    protected char[] getEncryptionKey() {
        return Constants.ENCRYPTION_KEY.toCharArray();
    }

    public void saveCards(List<Card> cards) {
        // The old list is read before the write so the event carries the state before the change;
        // if old and new are equal by equals, PropertyChangeSupport sends no event.
        List<Card> oldCards = this.getCards();
        saveString("cards", new Gson().toJson(cards), false, true);
        changeSupport.firePropertyChange("cards", oldCards, cards);

    }

    public List<Card> getCards() {
        List<Card> cardList = null;

        // Returns null, not an empty list, when cards were never saved; only saveCards or clearAll
        // make it non-null.
        String cardArray = getStringOrDefault("cards", false, true, null);
        if (cardArray != null) {
            Type cardType = new TypeToken<List<Card>>() {}.getType();
            cardList = new Gson().fromJson(cardArray, cardType);
        }

        return cardList;
    }

    public boolean isAnalyticsAllowed() {
        // Read unencrypted from the secured store; when the key is missing the default false means
        // analytics are not allowed.
        return this.getBoolean("allow_analytics", true, false, false);
    }

    public void setUsername(String username) {
        this.saveString("username", username, false, true);
    }

    public String getUsername() {
        return this.getString("username", false, true);
    }

    public void setPassword(String password) {
        this.saveString("password", password, false, true);
    }

    public String getPassword() {
        return this.getString("password", false, true);
    }

    public void setLocale(Locale locale) {
        // The event fires before the new values are saved, so a listener that calls getLocale
        // during the event still sees the old locale.
        changeSupport.firePropertyChange("language", this.getLocale(), locale);
        this.saveString("language", locale.getLanguage(), true, false);
        this.saveString("country", locale.getCountry(), true, false);
    }

    public Locale getLocale() {
        String language = getStringOrDefault("language", true, false, "nl");
        String country = getStringOrDefault("country", true, false, "NL");
        return new Locale(language, country);
    }

    public String getLanguageCode() {
        // Reads the JVM default, not the stored locale; the two match only after
        // OVChipApp.setLocale has run.
        return Locale.getDefault().getLanguage();
    }

    public String getLocaleTag() {
        // With the stored default applied this gives "nl-NL", language then country joined by a
        // hyphen.
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    public int getMapZoom() {
        return this.getInt("mapzoom",true,false, 14);
    }
    public int getNetworkTimeout() {
        return this.getInt("networktimeout",true,false, 15000);
    }

    public String getToken() {
        return this.getString("token", false, true);
    }

    public void setToken(String token) {
        this.saveString("token", token, false, true);
    }

    public void clearAuthorizationToken() {
        // setToken writes to the plain store, so removing the key from plainPrefs is what deletes
        // the token.
        plainPrefs.edit().remove("token").commit();
    }


    public void addChangeListener(String name, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(name, listener);
    }

    public void removeChangeListeners() {
        // The returned array also holds proxies for listeners added by name, and removing a proxy
        // removes that named listener too, so every listener is dropped.
        for(PropertyChangeListener pcl : changeSupport.getPropertyChangeListeners())
        {
            changeSupport.removePropertyChangeListener(pcl);
        }
    }

    /**
     * Clears the non-secure preferences, resets the stored cards and notifies listeners; use it with care!
     */
    @Override
    public void clearAll() {
        super.clearAll();
        saveCards(new ArrayList<Card>());
        // Old and new values differ on purpose, because PropertyChangeSupport skips events whose
        // values are equal; "username" listeners get a reset signal even though the secured store
        // is kept.
        changeSupport.firePropertyChange("username", false, true);
    }
}
