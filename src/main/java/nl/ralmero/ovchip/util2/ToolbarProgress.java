/*
 * Shows or hides the toolbar progress view of the given activity, and logs a warning when the
 * activity has no view with that id.
 */
package nl.ralmero.ovchip.util2;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import nl.ralmero.ovchip.R;

public final class ToolbarProgress {
    public static void showProgress(Activity activity) {
        if (activity.findViewById(R.id.toolbarProgress) != null) {
            // The view is looked up a second time here rather than reused from the null check.
            activity.findViewById(R.id.toolbarProgress).setVisibility(View.VISIBLE);
        } else {
            Log.w("ToolbarProgressBar", "no progressBar found");
        }
    }

    public static void hideProgress(Activity activity) {
        View progressBar = activity.findViewById(R.id.toolbarProgress);

        if (progressBar != null) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the toolbar does
            // not shift.
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            Log.w("ToolbarProgressBar", "no progressBar found");
        }
    }
}
