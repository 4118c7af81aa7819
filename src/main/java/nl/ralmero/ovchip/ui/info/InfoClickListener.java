/*
 * Shows an info dialog with a fixed title and message each time the view it is attached to is
 * clicked, then logs an Explanation event carrying the title. Each click builds a new dialog and
 * shows it under the dialog_info tag through the activity's support fragment manager.
 */
package nl.ralmero.ovchip.ui.info;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.util2.Analytics;

public class InfoClickListener implements View.OnClickListener {

    private String message;
    private String title;
    private FragmentActivity activity;

    public InfoClickListener( FragmentActivity activity, String title, String message ) {
        this.title = title;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void onClick( View view ) {
        new InfoDialogBuilder()
                .setTitle( title )
                .setMessage( message )
                .build()
                .show( activity.getSupportFragmentManager(), "dialog_info" );
        Analytics.sendEvent( "Explanation", "Show", title );
    }
}
