/*
 * Shows a card's details, its auto reload settings and its products, loaded for the card id passed
 * in the fragment arguments. Each onStart calls CardRequests.loadCardAndProducts with this
 * fragment as callback, and onResult fills three compound views from the result. onStop clears
 * card requests and hides the toolbar progress, pairing with the load begun in onStart.
 */
package nl.ralmero.ovchip.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.api.cards.CardAndProductCallback;
import nl.ralmero.ovchip.api.cards.CardRequests;
import nl.ralmero.ovchip.domain.CardAndProductInfo;
import nl.ralmero.ovchip.ui.views.AutoreloadCompoundView;
import nl.ralmero.ovchip.ui.views.CardInfoCompoundView;
import nl.ralmero.ovchip.ui.views.ProductInfoCompoundView;
import nl.ralmero.ovchip.util2.Analytics;
import nl.ralmero.ovchip.util2.LogHelper;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * Shows the details of a card
 */
public class CardInfoFragment extends Fragment implements CardAndProductCallback {

    private static final String logTag = LogHelper.tagFor( CardInfoFragment.class );
    private View view;

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        String activityTitle = getResources().getString( R.string.title_card_info );
        // The cast assumes the host is an AppCompatActivity with a support action bar; a host
        // without one fails here.
        final ActionBar actionBar = ( ( AppCompatActivity ) getActivity() ).getSupportActionBar();

        actionBar.setTitle( activityTitle );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        super.onCreateOptionsMenu( menu, inflater );
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loading on every start means returning to the screen fetches the data again rather than
        // reusing an earlier result.
        loadCardInfo();

        Analytics.sendScreenView( "Card Details" );
    }

    @Override
    public void onStop() {
        CardRequests.clearRequests();
        ToolbarProgress.hideProgress( getActivity() );
        super.onStop();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        this.view = inflater.inflate( R.layout.fragment_cardinfo, container, false );
        return view;
    }


    private void loadCardInfo() {
        // The card id must be supplied under the cardid argument key by whoever creates this
        // fragment.
        CardRequests.loadCardAndProducts(  getArguments().getString( "cardid" ),
                                           getActivity(),
                                           this );
    }

    @Override
    public void onResult( CardAndProductInfo cardAndProductInfo )
    {
        // Views are looked up in the layout kept from onCreateView, so a result can only be shown
        // after the view has been created.
        CardInfoCompoundView cardInfoCompoundView = ( CardInfoCompoundView ) view.findViewById( R.id.card_info_compound );
        cardInfoCompoundView.setCardInfo(cardAndProductInfo.getCard());

        AutoreloadCompoundView autoreloadCompoundView = ( AutoreloadCompoundView ) view.findViewById( R.id.autoreload_compound );

        // The auto reload view is given the same card object as the card info view, not a separate
        // record.
        autoreloadCompoundView.setAutoreload(cardAndProductInfo.getCard());

        ProductInfoCompoundView productInfoCompoundView = ( ProductInfoCompoundView ) view.findViewById( R.id.product_info_compound );
        productInfoCompoundView.setProducts( cardAndProductInfo.getProductInfoList() );
    }
}
