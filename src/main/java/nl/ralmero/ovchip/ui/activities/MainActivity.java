/*
 * Hosts the navigation drawer and the main content frame, swapping fragments as drawer items are
 * chosen. Every selection goes through applyMenuItem, which asks MenuItemSelector to handle the id
 * and, when it does, checks the item and updates selectedItemId, currentFragmentId and
 * lastNavItemId. These three ids drive back handling and the re-selection done in onPostCreate and
 * onResume. currentFragmentId survives recreation through saved state and can be changed by
 * results for request codes 1000 and 1001. A change to the language preference recreates the
 * activity.
 */
package nl.ralmero.ovchip.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.ui.fragments.CardInfoFragment;
import nl.ralmero.ovchip.ui.fragments.HomeFragment;
import nl.ralmero.ovchip.ui.fragments.TransactionsFragment;
import nl.ralmero.ovchip.ui.menu.MenuItemSelector;
import nl.ralmero.ovchip.util2.Analytics;
import nl.ralmero.ovchip.util2.LogHelper;
import nl.ralmero.ovchip.util2.ToolbarProgress;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

	private static final String logTag = LogHelper.tagFor(MainActivity.class);

	private NavigationView navigationView;

	private DrawerLayout drawerLayout;

	/**
	 * Id of the item last applied; saved in onSaveInstanceState and compared with
	 * currentFragmentId to decide whether a re-selection is needed.
	 */
	private int selectedItemId;

	/**
	 * Id of the item that should be shown; it is set from saved state, from activity results or to
	 * home, and applied by resetSelectedItem whenever it differs from selectedItemId.
	 */
	private int currentFragmentId;

	/**
	 * Item selected before the current one; only onBackPressed reads it, to go back from card info
	 * to transactions.
	 */
	private int lastNavItemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Marks the creation itself as in-app navigation before onStart runs.
		inAppNavigation = true;

		if (savedInstanceState != null) {
			// Restores the id saved under key_selected_item, or home if the key is missing.
			// selectedItemId still holds its default 0 here, so onPostCreate sees a difference and
			// applies this item.
			currentFragmentId = savedInstanceState.getInt("key_selected_item", R.id.menu_item_home);
		} else {
			currentFragmentId = R.id.menu_item_home;
		}

		setupToolbar();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(R.id.navigation_view);
		navigationView.setNavigationItemSelectedListener(this);

		// The listener calls recreateActivity, so a language change rebuilds this screen.
		OVChipApp.getInstance().getPreferences().addChangeListener("language", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				recreateActivity();
			}
		});

	}

	@Override
	protected void onDestroy() {
		OVChipApp.getInstance().getPreferences().removeChangeListeners();
		super.onDestroy();
	}

	protected void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.app_name));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbar.setElevation(0);
		}
		setSupportActionBar(toolbar);
	}

	@Override
	public void onStop() {
		// Every pending request is cancelled when this screen is no longer visible, not just
		// requests with particular tags.
		RequestManager.getInstance().cancelAll();

		ToolbarProgress.hideProgress(this);

		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1001 carries the fragment to show in the callingFragment extra, and request
		// code 1000 leads back to home. Other results leave currentFragmentId unchanged, and
		// onResume then applies it through resetSelectedItem.
		if ((requestCode == 1001) && (resultCode == RESULT_OK)) {
			Bundle b = intent.getExtras();
			currentFragmentId = b.getInt("callingFragment");
		} else if ((requestCode == 1000) && (resultCode == RESULT_OK)) {
			currentFragmentId = R.id.menu_item_home;
		}

		// Closes the drawer, so the screen the user returns to shows the content rather than the
		// menu.
		if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
			this.drawerLayout.closeDrawers();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			// An IllegalArgumentException during touch dispatch is logged, and the event is
			// reported as unhandled instead of crashing.
			result = super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LogHelper.logError(logTag, "Tijdens swipen is een fout opgetreden", e);
		}
		return result;
	}

	private void checkFragmentType(Fragment fragment) {
		if (fragment instanceof CardInfoFragment) {
		} else if (fragment instanceof TransactionsFragment) {
		} else if (fragment instanceof HomeFragment) {
		}
	}

	public void showHomeFragment() {
		HomeFragment fragment = HomeFragment.newInstance();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Tagged HomeFragment so that isHomeFragmentVisible can find it.
		fragmentManager.beginTransaction().replace(R.id.main_content_frame, fragment, "HomeFragment").commit();
		checkFragmentType(fragment);
		// Home reached by back or after a login error is the selection too, so every other item
		// can be chosen again.
		navigationView.setCheckedItem(R.id.menu_item_home);
		selectedItemId = currentFragmentId = R.id.menu_item_home;
		Analytics.sendScreenView("Home");
	}

	public void resetSelectedItem() {
		// -1 means no pending item. For example, after a restore with card info saved,
		// currentFragmentId is card info and selectedItemId is 0, so card info is selected.
		if ((currentFragmentId != -1) && (currentFragmentId != selectedItemId)) {
			selectMenuItem(currentFragmentId);
		}
	}

	public boolean selectMenuItem(int id) {
		// The id must belong to the drawer menu: findItem returns null otherwise, and
		// applyMenuItem calls getItemId on the result.
		MenuItem menuItem = navigationView.getMenu().findItem(id);
		return applyMenuItem(menuItem);
	}

	private boolean applyMenuItem(MenuItem item) {
		// Captured before the selector runs, so lastNavItemId records the item being left and not
		// the one chosen.
		int previousItemId = selectedItemId;
		boolean handled = new MenuItemSelector(this).onMenuItemSelected(item.getItemId());

		// State changes only when the selector handled the id; an unhandled id leaves the checked
		// item and all three ids as they were.
		if (handled) {
			item.setChecked(true);
			lastNavItemId = previousItemId;
			selectedItemId = item.getItemId();
			currentFragmentId = selectedItemId;
		}

		return handled;
	}

	public void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Added without a tag, so a fragment shown here is not found by isHomeFragmentVisible.
		fragmentManager.beginTransaction().replace(R.id.main_content_frame, fragment).commit();
		checkFragmentType(fragment);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after creation or restore and applies the item restored into currentFragmentId.
		resetSelectedItem();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen and picks up any id set meanwhile by
		// onActivityResult.
		resetSelectedItem();
	}

	@Override
	public void onBackPressed() {
		// Back order: close an open drawer; from card info reached via transactions, return to
		// transactions; from any other content, show home; only when home is visible, leave the
		// activity.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawers();
		} else if (selectedItemId == R.id.menu_item_card_info && lastNavItemId == R.id.menu_item_transactions) {
			this.selectMenuItem(R.id.menu_item_transactions);
		} else if (!isHomeFragmentVisible()) {
			this.showHomeFragment();
		} else {
			super.onBackPressed();
		}
	}

	public void openReishistory(View view) {
		// Takes a View to match the signature of layout click handlers; the link opens in whatever
		// app handles ACTION_VIEW, and inAppNavigation is cleared through
		// BaseActivity.startActivity.
		Uri url = Uri.parse("https://www.ov-chipkaart.nl/ov-chip-en-gebruik/gebruik/hoe-werkt-mijn-ov-reishistorie.htm");
		Intent returnIntent = new Intent(Intent.ACTION_VIEW, url);
		startActivity(returnIntent);
	}

	public void openUitcheckGemist(View view) {
		Uri url = Uri.parse("https://www.uitcheckgemist.nl/?locale=nl");
		Intent returnIntent = new Intent(Intent.ACTION_VIEW, url);
		startActivity(returnIntent);
	}

	public void openWebsite(View view) {
		Uri url = Uri.parse("https://www.ov-chipkaart.nl");
		Intent returnIntent = new Intent(Intent.ACTION_VIEW, url);
		startActivity(returnIntent);
	}

	private boolean isHomeFragmentVisible() {
		Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("HomeFragment");
		// Both presence and visibility are required, so a home fragment that is attached but
		// hidden counts as not visible.
		return (homeFragment != null && homeFragment.isVisible());
	}

	@Override
	public boolean onNavigationItemSelected(final MenuItem item) {
		drawerLayout.closeDrawers();

		// Choosing the item that is already selected only closes the drawer and reports it as
		// handled, without calling MenuItemSelector again.
		if (item.getItemId() != selectedItemId) {
			return applyMenuItem(item);
		}

		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key that onCreate reads back into currentFragmentId.
		outState.putInt("key_selected_item", selectedItemId);
	}
}
