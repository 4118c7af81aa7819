/*
 * Hosts FeedbackFragment in the main content frame, beneath a toolbar set up by ToolbarHelper with
 * the feedback title.
 */
package nl.ralmero.ovchip.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.ui.fragments.FeedbackFragment;
import nl.ralmero.ovchip.ui.views.ToolbarHelper;

public class FeedbackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		new ToolbarHelper().setup(this, R.string.title_feedback);

		// After recreation the restored FeedbackFragment stays, with what the user typed.
		if (savedInstanceState == null) {
			FeedbackFragment fragment = FeedbackFragment.newInstance();
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Uses replace rather than add, so whatever was in the frame is swapped for this one
			// fragment.
			fragmentManager.beginTransaction().replace(R.id.main_content_frame, fragment).commit();
		}
	}
}
