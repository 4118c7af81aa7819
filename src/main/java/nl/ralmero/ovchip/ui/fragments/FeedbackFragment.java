/*
 * Collects free-text feedback and an optional e-mail address, then submits them through
 * FeedbackRequests when the send button is tapped. The view is inflated in onCreateView and its
 * fields are looked up in onActivityCreated, which relies on rootView already being set. onStop
 * cancels a running submission and hides the toolbar progress.
 */
package nl.ralmero.ovchip.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.net.feedback.FeedbackRequests;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.util2.Analytics;
import nl.ralmero.ovchip.util2.ToolbarProgress;

/**
 * Fragment for submitting feedback.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private TextView feedbackText;
    private TextView emailField;

    private View sendButton;

    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // tracker
        Analytics.sendScreenView("Feedback");
    }

    /**
     * Matches the whole string against the platform's e-mail address pattern. Null counts as
     * invalid.
     */
    private static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onStop() {
        // A submission still in flight is cancelled when the fragment stops.
        FeedbackRequests.cancel();
        ToolbarProgress.hideProgress(getActivity());
        super.onStop();
    }

    private void initViews() {
        feedbackText = (TextView) rootView.findViewById(R.id.feedback_feedback);
        emailField = (TextView) rootView.findViewById(R.id.feedback_email);

        sendButton = rootView.findViewById(R.id.feedback_button_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (sendButton == v) {
            String feedbackValue = feedbackText.getText().toString();
            String emailValue = emailField.getText().toString();

            // Checks run in order, and empty feedback is rejected first. The e-mail is optional
            // and is validated only when something was typed: an empty field submits, while "abc"
            // shows the invalid-address dialog. Neither check trims, so feedback made only of
            // spaces passes.
            if (feedbackValue.length() == 0) {
                new InfoDialogBuilder()
                        .setTitle(R.string.title_feedback)
                        .setMessage(R.string.feedback_error_insufficient_length)
                        .build()
                        .show(getActivity().getSupportFragmentManager(), "dialog_info");
            } else if (emailValue.length() > 0 && !isValidEmail(emailValue)) {
                new InfoDialogBuilder()
                        .setTitle(R.string.title_feedback)
                        .setMessage(R.string.feedback_error_invalid_email)
                        .build()
                        .show(getActivity().getSupportFragmentManager(), "dialog_info");
            } else {
                // The second argument is always an empty string.
                FeedbackRequests.submit(getActivity(), "", emailValue, feedbackValue);
                Analytics.sendEvent("Feedback", "Send");
            }
        }
    }
}
