/*
 * Base for the app's activities that tracks, through inAppNavigation, whether the activity is
 * being left because it started another activity, and dismisses the dialog tagged
 * app_security_breach_dialog when pausing. onStart sets the flag, startActivity and
 * startActivityForResult clear it, and recreateActivity restarts the screen on both old and new
 * platform levels.
 */
package nl.ralmero.ovchip.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * True after onStart and false once this activity starts another one; subclasses may read or
	 * set it.
	 */
	protected boolean inAppNavigation = false;

	@Override
	public void onStart() {
		if (!inAppNavigation) {
			inAppNavigation = true;
		}
		super.onStart();
	}

	@Override
	public void startActivity(Intent intent) {
		inAppNavigation = false;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		inAppNavigation = false;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onPause() {
		// A dialog shown under this tag by any subclass is closed before pausing; when none is
		// present, nothing happens.
		DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("app_security_breach_dialog");
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onPause();
	}

	public void recreateActivity() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			recreate();
		} else {
			Intent intent = getIntent();
			// Transitions are suppressed on both finish and restart, so the restart looks like an
			// in-place refresh.
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			overridePendingTransition(0, 0);
			startActivity(intent);
		}
	}
}
