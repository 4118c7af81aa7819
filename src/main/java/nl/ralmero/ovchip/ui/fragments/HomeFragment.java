/*
 * Start screen with three entry points: two buttons that open web pages through WebLinks and a
 * login button that starts LoginActivity. The views are looked up in onActivityCreated, after
 * onCreateView has inflated rootView, and the toolbar title is set to the app name there. Each
 * resume calls updateLoginState.
 */
package nl.ralmero.ovchip.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.ui.activities.LoginActivity;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.util2.WebLinks;

public class HomeFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private LinearLayout ovChipButton;
    private LinearLayout creditOrderButton;
    private TextView navButton;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        String title = getResources().getString(R.string.app_name);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    /**
     * Needs rootView, so it only works after onCreateView has run. It registers this fragment as
     * the click listener for all three buttons.
     */
    protected void initViews() {
        creditOrderButton = (LinearLayout) rootView.findViewById(R.id.button_credit_order);
        ovChipButton = (LinearLayout) rootView.findViewById(R.id.button_uitcheck_gemist);
        navButton = (TextView) rootView.findViewById(R.id.button_login);
        creditOrderButton.setOnClickListener(this);
        ovChipButton.setOnClickListener(this);
        navButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginState();
    }

    public void updateLoginState() {
        if (OVChipApp.getInstance().getPreferences().getToken() != null) {//user is logged in
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // The host must be a MainActivity, because this cast runs on every click before the tapped
        // view is identified.
        MainActivity activity = (MainActivity) getActivity();
        if (v == ovChipButton) {
            WebLinks.openUitcheckGemist(getActivity());
        } else if (v == creditOrderButton) {
            WebLinks.openCreditOrder(getActivity());
        } else if (v == navButton) {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            // The login screen is started from the activity rather than the fragment. The result
            // for request code 100 therefore goes to the activity's onActivityResult, not to this
            // fragment.
            activity.startActivityForResult(loginIntent, 100);
        }
    }

}
