/*
 * Shows one service location's details in two tabs, opening hours and services, plus route and
 * close buttons, inside a parent DialogFragment. newInstance stores the location as JSON in the
 * arguments. onCreateView restores it and keeps it as the route button's tag, which onStart and
 * the route click both read back. The full details are fetched through ServiceLocationRequests
 * with this fragment as the callback. onDetailsLoaded fills the view and sets details, which also
 * gates the analytics events.
 */
package nl.ralmero.ovchip.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.api.servicelocation.ServiceLocationCallback;
import nl.ralmero.ovchip.api.servicelocation.ServiceLocationRequests;
import nl.ralmero.ovchip.domain.ServiceLocation;
import nl.ralmero.ovchip.domain.ServiceLocationDetails;
import nl.ralmero.ovchip.util2.Analytics;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * Fragment for display ServiceLocation details
 */
public class ServiceLocationDetailFragment extends Fragment
                                        implements View.OnClickListener, ServiceLocationCallback {

    private View rootView;
    /**
     * Null until onDetailsLoaded runs. onStart fetches again for as long as it stays null.
     */
    private ServiceLocationDetails details;

    private TextView openingHoursTab;
    private TextView servicesTab;
    private TextView routeButton;
    private LinearLayout openingHoursPanel;
    private LinearLayout servicesPanel;
    private View closeButton;

    public static ServiceLocationDetailFragment newInstance(ServiceLocation serviceLocationDetail) {
        ServiceLocationDetailFragment fragment = new ServiceLocationDetailFragment();
        Bundle bundle = new Bundle();
        // Gson turns the location into a JSON string so it can be stored in the argument Bundle
        // and restored when the fragment is recreated.
        bundle.putString("servicelocation", new Gson().toJson(serviceLocationDetail));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStop() {
        ServiceLocationRequests.cancelDetailsRequests();
        ToolbarProgress.hideProgress(getActivity());
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start until the details have loaded, so a request that onStop cancelled
        // is sent again.
        if (details == null) {
            // Depends on onCreateView having stored the location as the route button's tag,
            // because the id comes from that tag.
            ServiceLocationRequests.requestDetails(getActivity(), this, ((ServiceLocation) routeButton.getTag()).getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        // The arguments are read each time the view is created.
        ServiceLocation location = new Gson().fromJson(
                bundle.getString("servicelocation"), ServiceLocation.class);
        rootView = inflater.inflate(R.layout.fragment_servicelocation_detail, container, false);
        routeButton = (TextView) rootView.findViewById(R.id.dialog_fragment_servicelocation_route);
        routeButton.setTag(location);
        routeButton.setOnClickListener(this);

        openingHoursTab = (TextView) rootView.findViewById(R.id.dialog_fragment_servicelocation_tab_openinghours);
        openingHoursTab.setOnClickListener(this);
        servicesTab = (TextView) rootView.findViewById(R.id.dialog_fragment_servicelocation_tab_services);
        servicesTab.setOnClickListener(this);

        openingHoursPanel = (LinearLayout) rootView.findViewById(R.id.dialog_fragment_servicelocation_panel_openinghours);
        servicesPanel = (LinearLayout) rootView.findViewById(R.id.dialog_fragment_servicelocation_panel_services);

        closeButton = rootView.findViewById(R.id.dialog_fragment_kruisje);
        closeButton.setOnClickListener(this);

        // The opening-hours tab is always selected when the view is created. For a new fragment no
        // analytics event fires here, because details is still null.
        showTab(openingHoursTab);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == openingHoursTab || v == servicesTab) {
            showTab(v);
        } else if (v == routeButton) {
            if (details != null) {
                // The event is sent only after the details have loaded, but the route opens either
                // way, using the coordinates from the tag.
                Analytics.sendEvent("Address Finder", "Details", "Route", details.getIdAsLong());
            }
            ServiceLocation location = (ServiceLocation) routeButton.getTag();
            // Builds a Google Maps directions URL with the location's latitude and longitude as
            // the destination. ACTION_VIEW lets the system choose an app that handles it.
            Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + location.getLat()
                    + "," + location.getLon() + "&dirflg=w");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            startActivity(mapIntent);
        } else if (v == closeButton) {
            // Assumes this fragment is nested in a DialogFragment, and closing dismisses that
            // parent.
            DialogFragment dialog = (DialogFragment) getParentFragment();
            dialog.dismiss();
        }
    }

    /**
     * Any view other than openingHoursTab selects the services tab. Visibility is switched on the
     * panels' ScrollView parents, not on the panels themselves. INVISIBLE keeps the hidden panel's
     * space in the layout.
     */
    private void showTab(View tab) {
        if (tab == openingHoursTab) {
            openingHoursTab.setSelected(true);
            // ScrollView
            ((ScrollView) openingHoursPanel.getParent()).setVisibility(View.VISIBLE);
            servicesTab.setSelected(false);
            // ScrollView
            ((ScrollView) servicesPanel.getParent()).setVisibility(View.INVISIBLE);

            if (details != null) {
                Analytics.sendEvent("Address Finder", "Details", "Opening Times", details.getIdAsLong());
            }
        } else {
            openingHoursTab.setSelected(false);
            // ScrollView
            ((ScrollView) openingHoursPanel.getParent()).setVisibility(View.INVISIBLE);
            servicesTab.setSelected(true);
            // ScrollView
            ((ScrollView) servicesPanel.getParent()).setVisibility(View.VISIBLE);

            if (details != null) {
                Analytics.sendEvent("Address Finder", "Details", "Services", details.getIdAsLong());
            }
        }
    }

    @Override
    public void onDetailsLoaded(ServiceLocationDetails details) {
        // The loading spinner lives in the parent fragment's view, so that view must still exist
        // when this callback arrives.
        getParentFragment().getView().findViewById(R.id.dialog_spinner).setVisibility(View.GONE);
        this.details = details;

        TextView type = (TextView) rootView.findViewById(R.id.dialog_fragment_servicelocation_type);
        type.setText(details.getType());
        TextView store = (TextView) rootView.findViewById(R.id.dialog_fragment_servicelocation_store);
        store.setText(details.getName());
        TextView address = (TextView) rootView.findViewById(R.id.dialog_fragment_servicelocation_address);
        // Only the first address line is shown, and the address list must not be empty.
        address.setText(details.getAddress().get(0));

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Old rows are removed first, so a repeated load does not duplicate them.
        openingHoursPanel.removeAllViews();

        String[] days = getActivity().getResources().getStringArray(R.array.weekdays);

        // When there are opening times, exactly seven rows are built, one per entry of the
        // weekdays array. Any entry that is missing or empty shows the closed text, so a list of
        // five entries marks days six and seven as closed. With no opening times at all, a single
        // row with an empty day label is added.
        if (!details.getOpeningTimes().isEmpty()) {
            for (int counter = 0; counter < 7; counter++) {
                View component = inflater.inflate(R.layout.component_opening_hours, openingHoursPanel, false /*attachToRoot*/);
                TextView dayOfWeek = (TextView) component.findViewById(R.id.opening_hours_day);
                dayOfWeek.setText(days[counter]);

                if (details.getOpeningTimes().size() > counter && !TextUtils.isEmpty(details.getOpeningTimes().get(counter))) {
                    TextView time = (TextView) component.findViewById(R.id.opening_hours_times);
                    time.setText(details.getOpeningTimes().get(counter));
                } else {
                    TextView time = (TextView) component.findViewById(R.id.opening_hours_times);
                    time.setText(R.string.servicelocation_closed);
                }

                openingHoursPanel.addView(component);
            }
        } else {
            View component = inflater.inflate(R.layout.component_opening_hours, openingHoursPanel, false /*attachToRoot*/);
            TextView dayOfWeek = (TextView) component.findViewById(R.id.opening_hours_day);
            dayOfWeek.setText("");
            openingHoursPanel.addView(component);
        }

        servicesPanel.removeAllViews();

        // Adds one row per service string. An empty list leaves the panel blank.
        for (String item : details.getServices()) {
            View component = inflater.inflate( R.layout.component_services, servicesPanel, false /*attachToRoot*/ );
            TextView description = (TextView) component.findViewById(R.id.services_description);
            description.setText(item);
            servicesPanel.addView(component);
        }
    }
}
