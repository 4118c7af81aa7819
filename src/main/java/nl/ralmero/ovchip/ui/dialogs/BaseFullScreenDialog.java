/*
 * Provides a frameless, titleless dialog fragment with a transparent window background that can be
 * closed with Back or a tap outside; onCreateView inflates a loading layout into loadingView,
 * inside which subclasses place their own content. When the fragment stops,
 * ServiceLocationRequests.cancelDetailsRequests and ToolbarProgress.hideProgress run before the
 * superclass stop.
 */
package nl.ralmero.ovchip.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.api.servicelocation.ServiceLocationRequests;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * Base class for full screen dialog fragments
 */
public abstract class BaseFullScreenDialog extends DialogFragment {

    protected View loadingView;

    public BaseFullScreenDialog() {
        setStyle( STYLE_NO_FRAME, R.style.DialogFullTheme );
    }

    @Override
    public void onStop() {
        ServiceLocationRequests.cancelDetailsRequests();
        ToolbarProgress.hideProgress( getActivity() );
        super.onStop();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Window features must be requested before the dialog gets its content, which is why this
        // happens here in onCreateView rather than later.
        getDialog().getWindow().requestFeature( Window.FEATURE_NO_TITLE );
        getDialog().getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        setCancelable( true );
        getDialog().setCanceledOnTouchOutside( true );
        loadingView = inflater.inflate( R.layout.dialog_loading_fragment, container );
        return loadingView;
    }
}
