/*
 * Settings screen that shows the account panel when a token is stored, switches the app language
 * between Dutch and English, and logs the user out. Views are wired in onActivityCreated after
 * onCreateView has set rootView, then the language buttons are marked from the stored language
 * code. A language switch replaces this fragment with a new instance in the activity's content
 * frame and notifies the SettingsActivity host. Logout clears the stored preferences and finishes
 * the host activity once the confirmation dialog is dismissed.
 */
package nl.ralmero.ovchip.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.ui.activities.SettingsActivity;
import nl.ralmero.ovchip.util2.Analytics;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Set in onAttach and used by logout to read the dialog strings.
     */
    private Context context;

    private TextView logoutButton;
    private TextView dutchButton;
    private TextView englishButton;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start, which asks the fragment manager to keep this instance when the
        // activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        updateLanguageButtons();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (logoutButton == v) {
            logout();
        } else if (dutchButton == v) {
            setDutch();
        } else if (englishButton == v) {
            setEnglish();
        }
    }

    private void initViews() {
        boolean loggedIn = OVChipApp.getInstance().getPreferences().getToken() != null;

        LinearLayout loggedInPanel = (LinearLayout) rootView.findViewById(R.id.settings_panel_loggedin);
        // A non-null stored token counts as logged in. Otherwise the panel is removed from the
        // layout with GONE.
        loggedInPanel.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        logoutButton = (TextView) rootView.findViewById(R.id.settings_button_logout);
        logoutButton.setOnClickListener(this);

        TextView userName = (TextView) rootView.findViewById(R.id.settings_username);
        userName.setText(OVChipApp.getInstance().getPreferences().getUsername());

        dutchButton = (TextView) rootView.findViewById(R.id.settings_button_dutch);
        dutchButton.setOnClickListener(this);
        englishButton = (TextView) rootView.findViewById(R.id.settings_button_english);
        englishButton.setOnClickListener(this);

        TextView versionField = (TextView) rootView.findViewById(R.id.settings_version);
        // Joins the environment suffix, the version name and " (android)" with no separators.
        String version = OVChipApp.getInstance().getEnvironmentSuffix()
                + OVChipApp.getInstance().getVersionName()
                + " (android)";
        versionField.setText(version);
    }

    private void updateLanguageButtons() {
        // Only the code "nl" selects Dutch. Any other stored code marks English as pressed.
        boolean dutchSelected = OVChipApp.getInstance().getPreferences().getLanguageCode().equals("nl");

        dutchButton.setPressed(dutchSelected);
        englishButton.setPressed(!dutchSelected);

        // The screen view is reported here, so it is sent each time onActivityCreated runs.
        Analytics.sendScreenView("Settings");
    }

    private void logout() {
        // Preferences are cleared before the dialog appears, so the logout has already happened
        // however the dialog ends up being dismissed.
        OVChipApp.getInstance().getPreferences().clearAll();

        String title = context.getResources().getString(R.string.dialog_info_loggedout_title);
        String message = context.getResources().getString(R.string.dialog_info_loggedout_message);

        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The host activity returns RESULT_OK to whoever started it and then
                        // finishes. The OK button has no listener of its own and only dismisses
                        // the dialog.
                        getActivity().setResult(Activity.RESULT_OK);
                        SettingsFragment.this.getActivity().finish();
                    }
                })
                .create()
                .show();

        Analytics.sendEvent("Settings", "Logged Out");
    }

    private void setDutch() {
        OVChipApp.getInstance().setLocale(new Locale("nl", "NL"));
        reloadContent();
        Analytics.sendEvent("Settings", "Language", "nl");
    }

    private void setEnglish() {
        OVChipApp.getInstance().setLocale(new Locale("en", "US"));
        reloadContent();
        Analytics.sendEvent("Settings", "Language", "en");
    }

    private void reloadContent() {
        // setDutch or setEnglish has already applied the locale. Here a fresh instance replaces
        // this one in the content frame, and the host must be a SettingsActivity for the cast in
        // the next statement.
        getActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_content_frame, SettingsFragment.newInstance()).commit();
        ((SettingsActivity) getActivity()).onLocaleChanged();
    }
}
