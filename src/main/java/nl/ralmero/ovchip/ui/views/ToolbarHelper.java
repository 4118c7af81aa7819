/*
 * Installs the activity's view with id toolbar as its support action bar, with the given title
 * resource and an up arrow that acts as back. The toolbar must already be in the activity's
 * content view.
 */
package nl.ralmero.ovchip.ui.views;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import nl.ralmero.ovchip.R;

public class ToolbarHelper {

	public void setup(final AppCompatActivity activity, final int title) {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		toolbar.setTitle(activity.getString(title));

		activity.setSupportActionBar(toolbar);

		// setSupportActionBar must come first, otherwise getSupportActionBar would not return this
		// toolbar.
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setHomeButtonEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.onBackPressed();
			}
		});
	}

}
