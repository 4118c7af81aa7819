/*
 * Builds an alert with fixed title and message resources and two buttons, one opening the Play
 * Store entry and one opening an information page, each through a VIEW intent on a URL taken from
 * string resources. Cancelling is turned off at three levels, so neither Back nor a tap outside
 * closes it and only a button press ends it.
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

/**
 * Non-cancelable dialog warning about a security breach, with buttons to open the Play Store
 * and a page with more information
 */
public class SecurityBreachDialog extends DialogFragment {


    public static SecurityBreachDialog newInstance() {
        return new SecurityBreachDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState ) {
        // On the fragment this blocks Back from dismissing it; the builder flag and
        // setCanceledOnTouchOutside below cover the dialog itself.
        setCancelable( false );
        final AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        return buildDialog(builder);
    }

    private Dialog buildDialog(AlertDialog.Builder builder)
    {
        builder.setTitle( R.string.dialog_security_breach_title )
                .setMessage( R.string.dialog_security_breach_message )
                .setPositiveButton( R.string.dialog_security_breach_button_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialogInterface, int i ) {
                        openPlayStore();
                    }
                } )
                .setNeutralButton( R.string.dialog_security_breach_button_info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialogInterface, int i ) {
                        openSecurityInfo();
                    }
                } )
                .setCancelable( false );
        final Dialog dialog = builder.create();
        // Applied after create because it is a setting of the built Dialog, not of the builder.
        dialog.setCanceledOnTouchOutside( false );
        return dialog;
    }

    private void openPlayStore()
    {
        // The target URL comes from resources rather than being built here, so pointing the button
        // elsewhere only needs a string change.
        String url = getString(R.string.url_play_store_ovchipkaart);
        Intent intent = new Intent( Intent.ACTION_VIEW );
        intent.setData( Uri.parse( url ) );
        startActivity(intent);
    }

    private void openSecurityInfo()
    {
        String url = getString(R.string.url_security_breach);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
