/*
 * Opens one of two URLs held in string resources in whichever app handles an ACTION_VIEW intent,
 * and records the URL as an analytics event first.
 */
package nl.ralmero.ovchip.util2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import nl.ralmero.ovchip.R;

public final class WebLinks {
    public static void openUitcheckGemist(Activity activity) {
        String message = activity.getResources().getString(R.string.url_uitcheck_gemist);

        openUrl(activity, message);
    }

    public static void openCreditOrder(Activity activity) {
        String message = activity.getResources().getString(R.string.url_credit_order);

        openUrl(activity, message);
    }

    private static void openUrl(Activity activity, String url) {
        // Send to analytics
        Analytics.sendUrlOpened(url);

        // Open the URL
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The event is sent before this call, so it is recorded even when startActivity throws
        // ActivityNotFoundException because no app can open the URL.
        activity.startActivity(webIntent);
    }
}
