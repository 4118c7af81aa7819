/*
 * Sets up shared state when the process starts: it loads AppPreferences, configures analytics from
 * its allow flag, builds the HTTP request queue, applies the stored locale and fixes the default
 * time zone. getInstance returns null until onCreate has run, so static callers such as
 * LocationTracker depend on the app having started. Locale changes go through setLocale, which
 * saves them and updates both the JVM default and the resource configuration.
 */
package nl.ralmero.ovchip.config;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;
import java.util.TimeZone;

import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.util2.LogHelper;

/**
 * Main application class.
 */
public class OVChipApp extends Application {

    private static final String LOG_TAG = LogHelper.tagFor(OVChipApp.class);

    private static OVChipApp instance;
    private static Tracker tracker;
    private static GoogleAnalytics analytics;

    private RequestManager apiClient;
    private AppPreferences preferences;

    public static OVChipApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Loaded first because the analytics opt-out and setLocale below both read it.
        preferences = AppPreferences.getInstance(getApplicationContext());

        analytics = GoogleAnalytics.getInstance(getApplicationContext());
        // The opt-out is the negation of the stored flag, so with no stored value analytics start
        // opted out.
        analytics.setAppOptOut(!preferences.isAnalyticsAllowed());
        // The dispatch period is in seconds, so queued hits are sent about once a minute.
        analytics.setLocalDispatchPeriod(60);
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.setAnonymizeIp(true);
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(false);

        instance = this;
        instance.initApiClient();

        setLocale(preferences.getLocale());

        // Changes the default zone for the whole process, so every date formatted with the default
        // zone uses Amsterdam time.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"));
    }

    private void initApiClient() {
        // From API 16 the queue runs on a HurlStack built with the socket factory from
        // CertPinnedSocketFactory; older versions get Volley's default stack.
        RequestQueue httpStack = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? Volley.newRequestQueue(this, new HurlStack(null, new CertPinnedSocketFactory().createSocketFactory())) : Volley.newRequestQueue(this);
        apiClient = new RequestManager(httpStack);
    }

    public void setLocale(Locale locale) {
        Configuration config = new Configuration();
        getPreferences().setLocale(locale);
        config.locale = locale;
        Locale.setDefault(config.locale);
        getBaseContext().getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
    }

    public String getVersionName() {
        // Stays "0" when the package lookup fails.
        String name = "0";
        try {
            OVChipApp context = OVChipApp.getInstance();
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.logError(LOG_TAG, "Reader van laden cache kan niet worden gesloten", e);
        }
        return name;
    }

    public String getEnvironmentSuffix() {
        return ("prod".equalsIgnoreCase("prod") ? "" : "(" + "prod" + ") ");
    }

    public AppPreferences getPreferences() {
        return preferences;
    }

    public Tracker getTracker() {
        return tracker;
    }

}
