/*
 * Checks whether Google Play services can be used for the address finder and, when they cannot,
 * shows the library's resolution dialog wrapped in a DialogFragment on the fragment's activity.
 */
package nl.ralmero.ovchip.location;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import nl.ralmero.ovchip.ui.fragments.AddressFinderFragment;

public class PlayServicesChecker {

    private final AddressFinderFragment screen;

    public PlayServicesChecker(AddressFinderFragment screen) {
        this.screen = screen;
    }

    public boolean checkPlayServices() {
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int resultCode = googleApi.isGooglePlayServicesAvailable(screen.getContext());
        boolean areServicesValidated = false;
        // Only SUCCESS counts as usable; any other code returns false, whether or not a dialog
        // could be shown.
        if (resultCode == ConnectionResult.SUCCESS) {
            areServicesValidated = true;
        } else  {
            // 9000 is the request code the library uses when it starts the resolution activity; a
            // null result means no dialog is shown.
            Dialog dialog = googleApi.getErrorDialog(screen.getActivity(), resultCode,
                    9000);
            if (dialog != null) {
                ErrorDialogFragment errorFragment = new ErrorDialogFragment();
                errorFragment.setDialog(dialog);
                errorFragment.show(screen.getActivity().getSupportFragmentManager(), "Location Updates");
            }
        }
        return areServicesValidated;
    }

    /**
     * Hosts the ready-made Dialog so it is handled by the fragment manager.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        private Dialog dialog = null;

        /* Constructor */
        public ErrorDialogFragment(){
            // A public no-argument constructor is needed because the system recreates fragments
            // with it, and then setDialog is never called.
            super();
        }

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Recreated by the system, the fragment has no dialog to show.
            if (dialog == null) {
                setShowsDialog(false);
            }
            return dialog;
        }

    }

}
