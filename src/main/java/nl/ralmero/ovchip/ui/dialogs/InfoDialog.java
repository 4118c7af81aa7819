/*
 * Shows an alert with a title, a message, an OK button and, when a link was given, a button that
 * opens that link through a VIEW intent after logging it to analytics. The three strings travel in
 * the fragment arguments. An optional listener held in a field is told each time the dialog is
 * dismissed, whether through OK, the link button or cancelling.
 */
package nl.ralmero.ovchip.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.util2.Analytics;

public class InfoDialog extends DialogFragment {

    private DismissListener dismissListener;

    /**
     * @param title   Title
     * @param message body message
     * @param link    optional url opened by the "more info" button
     */
    protected static InfoDialog newInstance( final String title, final String message, final String link ) {
        // Creation goes through this factory so the values land in the arguments bundle; the keys
        // must match the ones read in onCreateDialog, with the link kept under info.
        InfoDialog f = new InfoDialog();
        Bundle args = new Bundle();
        args.putString( "title", title );
        args.putString( "message", message );
        args.putString( "info", link );
        f.setArguments( args );
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState ) {
        final String title = getArguments().getString( "title" );
        final String message = getArguments().getString( "message" );
        final String info = getArguments().getString( "info" );
        final AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        builder.setTitle( title )
                .setMessage( message )
                .setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialogInterface, int i ) {
                        onDismissed();
                    }
                } );
        // Without a link the neutral button is not added at all, so the dialog shows only OK.
        if ( info != null ) {
            builder.setNeutralButton( R.string.dialog_more_info, new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialogInterface, int i ) {
                    openUrl( info );
                }
            } );
        }
        return builder.create();
    }

    public void setDismissListener( DismissListener dismissListener ) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss( final DialogInterface dialog ) {
        super.onDismiss( dialog );
        // The listener lives only in this instance and not in the arguments, so a fragment
        // recreated by the system has none and this check skips it.
        if ( dismissListener != null ) {
            dismissListener.onDismissed();
        }
    }

    private void onDismissed() {
        dismiss();
    }

    private void openUrl( String url ) {
        Analytics.sendUrlOpened( url );
        startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
    }

    public interface DismissListener {
        void onDismissed();
    }
}
