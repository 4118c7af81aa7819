package nl.ralmero.ovchip.ui.menu;

import android.content.Intent;
import android.widget.Toast;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.ui.activities.FeedbackActivity;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.ui.activities.SettingsActivity;
import nl.ralmero.ovchip.ui.fragments.AddressFinderFragment;
import nl.ralmero.ovchip.ui.fragments.FaqFragment;
import nl.ralmero.ovchip.util2.WebLinks;

public class MenuItemSelector {

    private MainActivity activity;

    public MenuItemSelector(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Returns whether the item should be marked active. Items that replace MainActivity's content
     * return true. Items that open a web link or another activity return false. Unknown ids show a
     * toast and still return true.
     */
    public boolean onMenuItemSelected(int id) {
        boolean setActiveMenu = true;
        switch (id) {
            case R.id.menu_item_home:
                activity.showHomeFragment();
                break;
            case R.id.menu_item_uitcheck_gemist:
                WebLinks.openUitcheckGemist(activity);
                setActiveMenu = false;
                break;
            case R.id.menu_item_credit_order:
                WebLinks.openCreditOrder(activity);
                setActiveMenu = false;
                break;
            case R.id.menu_item_servicelocationfinder:
                final AddressFinderFragment addressFinder = AddressFinderFragment.newInstance();
                activity.showFragment(addressFinder);
                break;
            case R.id.menu_item_faq:
                final FaqFragment faqFragment = FaqFragment.newInstance();
                activity.showFragment(faqFragment);
                break;
            case R.id.menu_item_feedback:
                final Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
                activity.startActivity(feedbackIntent);
                setActiveMenu = false;
                break;
            case R.id.menu_item_settings:
                final Intent intent = new Intent(activity, SettingsActivity.class);
                // Request code 1000 lets the settings result be matched when that activity closes.
                activity.startActivityForResult(intent, 1000);
                setActiveMenu = false;
                break;
            default:
                Toast.makeText(activity, "This option is not implemented.", Toast.LENGTH_SHORT).show();
                break;
        }
        return setActiveMenu;
    }

}
