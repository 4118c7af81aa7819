/*
 * Login screen that hands the typed username and password to the LoginManager singleton, together
 * with the login button view and this activity. When the callback reports completion, the activity
 * finishes with RESULT_OK so the caller can react. A show-password checkbox switches the password
 * field between masked and plain text. onStart reports the screen and opens the soft keyboard.
 * onStop cancels pending login and card-list requests and hides the toolbar progress.
 */
package nl.ralmero.ovchip.ui.activities;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.net.login.LoginCallback;
import nl.ralmero.ovchip.net.login.LoginManager;
import nl.ralmero.ovchip.ui.views.ToolbarHelper;
import nl.ralmero.ovchip.util2.Analytics;
import nl.ralmero.ovchip.util2.ToolbarProgress;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText usernameField;

	private EditText passwordField;

	private TextView loginButton;

	private CheckBox showPasswordBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		new ToolbarHelper().setup(this, R.string.home_login);

		usernameField = (EditText) findViewById(R.id.activity_login_edittext_username);
		passwordField = (EditText) findViewById(R.id.activity_login_edittext_password);

		loginButton = (TextView) findViewById(R.id.activity_login_button_login);
		// The button and the checkbox share this activity as click listener; onClick tells them
		// apart by comparing view identity.
		loginButton.setOnClickListener(this);

		showPasswordBox = (CheckBox) findViewById(R.id.chkShowPassword);
		showPasswordBox.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.sendScreenView("Login");
		// The keyboard is requested on every start, so the user can type the credentials at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onStop() {
		// No pending login or card list request outlives the visible screen, and the progress
		// indicator is cleared with them. The card details screen's own request is left to it.
		LoginManager.cancelPending();
		RequestManager.getInstance().cancelByTag("http_request_cardList");
		ToolbarProgress.hideProgress(this);
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu holds no items of its own.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow behaves like the back button.
				onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		if (loginButton == v) {
			attemptLogin();
		} else if (showPasswordBox == v) {
			togglePasswordVisibility();
		}
	}

	private void togglePasswordVisibility() {
		if (showPasswordBox.isChecked()) {
			passwordField.setTransformationMethod(null);
			// Changing the transformation method moves the cursor, so it is put back at the end of
			// the text in both branches.
			passwordField.setSelection(passwordField.length());
		} else {
			passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordField.setSelection(passwordField.length());
		}
	}

	private void attemptLogin() {
		Analytics.sendEvent("Login", "Login");

		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();

		// The button view is looked up again and handed to the manager together with the
		// credentials.
		View loginButton = LoginActivity.this.findViewById(R.id.activity_login_button_login);

		// The lock is this activity, so two login calls made from it do not run through this block
		// at the same time.
		synchronized (this) {
			LoginManager manager = LoginManager.getInstance();
			manager.login(username, password, loginButton, LoginActivity.this, new LoginCallback() {
				@Override
				public void onLoginComplete() {
					// The starting intent is returned as the result data with RESULT_OK before the
					// screen closes.
					LoginActivity.this.setResult(RESULT_OK, getIntent());
					LoginActivity.this.finish();
				}
			});
		}

	}
}
