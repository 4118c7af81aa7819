/*
 * Shows one service location's details full screen by placing a ServiceLocationDetailFragment
 * inside the loading layout that the base class inflates. The location is kept only in a field set
 * by newInstance, not in the arguments.
 */
package nl.ralmero.ovchip.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.domain.ServiceLocation;
import nl.ralmero.ovchip.ui.fragments.ServiceLocationDetailFragment;

public class ServiceLocationDialog extends BaseFullScreenDialog {

    private ServiceLocation location;

    public static BaseFullScreenDialog newInstance( ServiceLocation location ) {
        ServiceLocationDialog dialog = new ServiceLocationDialog();
        dialog.location = location;
        return dialog;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // The base call fills loadingView with a layout holding frag_container, which the
        // transaction below needs to exist.
        super.onCreateView( inflater, container, savedInstanceState );
        // A dialog recreated by the system has no location, but keeps its restored detail fragment.
        if ( savedInstanceState == null ) {
            getChildFragmentManager().beginTransaction()
                    .replace( R.id.frag_container, ServiceLocationDetailFragment.newInstance( location ) )
                    .commit();
        }
        return loadingView;
    }
}
