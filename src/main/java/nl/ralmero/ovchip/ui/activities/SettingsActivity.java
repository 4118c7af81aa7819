/*
 * Hosts SettingsFragment in the main content frame under a toolbar with the settings title, and
 * lets that fragment refresh the title through onLocaleChanged.
 */
package nl.ralmero.ovchip.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.ui.fragments.SettingsFragment;
import nl.ralmero.ovchip.ui.views.ToolbarHelper;

public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		new ToolbarHelper().setup(this, R.string.title_settings);

		// There is no saved-state check here, so a recreated activity replaces the restored
		// fragment with a new instance.
		SettingsFragment fragment = SettingsFragment.newInstance();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.main_content_frame, fragment).commit();
	}

	/**
	 * Called by SettingsFragment after a language switch: the toolbar title is set again in the new
	 * language.
	 */
	public void onLocaleChanged() {
		getSupportActionBar().setTitle(getString(R.string.title_settings));
	}
}
