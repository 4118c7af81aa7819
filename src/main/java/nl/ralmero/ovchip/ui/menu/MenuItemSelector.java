/*
 * Maps navigation menu item ids to actions on MainActivity. Some items show fragments inside the
 * activity, some open web links, and some start other activities. The boolean result tells the
 * caller whether the tapped item should become the active menu entry. Links, feedback, settings
 * and a redirect to login return false. Card info and transactions both need a logged-in card and
 * go through showCardFragment.
 */
package nl.ralmero.ovchip.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.util.List;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.config.AppPreferences;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.Card;
import nl.ralmero.ovchip.ui.activities.FeedbackActivity;
import nl.ralmero.ovchip.ui.activities.LoginActivity;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.ui.activities.SettingsActivity;
import nl.ralmero.ovchip.ui.fragments.AddressFinderFragment;
import nl.ralmero.ovchip.ui.fragments.CardInfoFragment;
import nl.ralmero.ovchip.ui.fragments.FaqFragment;
import nl.ralmero.ovchip.ui.fragments.TransactionsFragment;
import nl.ralmero.ovchip.util2.WebLinks;

public class MenuItemSelector {

    private MainActivity activity;

    public MenuItemSelector(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public boolean onMenuItemSelected(int id) {
        // This starts true and is cleared only by branches that leave the main fragment area.
        // Unknown ids show a toast but still return true.
        boolean setActiveMenu = true;
        switch (id) {
            case R.id.menu_item_home:
                activity.showHomeFragment();
                break;
            case R.id.menu_item_card_info:
            case R.id.menu_item_transactions:
                // Both card items share one path. Its result is false when the user must log in
                // first.
                setActiveMenu = showCardFragment(id);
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
                // Request code 1000 marks the settings result that comes back to MainActivity's
                // onActivityResult.
                activity.startActivityForResult(intent, 1000);
                setActiveMenu = false;
                break;
            default:
                Toast.makeText(activity, "This option is not implemented.", Toast.LENGTH_SHORT).show();
                break;
        }
        return setActiveMenu;
    }

    /**
     * Logged in, shows the card screen for the default card (else the first). Logged out, starts
     * the login screen for request 1001, which returns to this item, and returns false.
     */
    private boolean showCardFragment(int id) {
        AppPreferences preferences = OVChipApp.getInstance().getPreferences();
        List<Card> cards = preferences.getCards();
        // A missing token, a null card list and an empty card list all lead to login.
        if (preferences.getToken() == null || cards == null || cards.isEmpty()) {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            loginIntent.putExtra("callingFragment", id);
            activity.startActivityForResult(loginIntent, 1001);
            return false;
        }
        // The first card is the fallback, and the loop picks the first card flagged as default.
        // For cards [A, B(default), C(default)] it picks B.
        Card card = cards.get(0);
        for (Card loopCard : cards) {
            if (loopCard.isDefaultCard()) {
                card = loopCard;
                break;
            }
        }
        // Any id other than card info, which here can only be transactions, gets a
        // TransactionsFragment.
        Fragment fragment = id == R.id.menu_item_card_info ? new CardInfoFragment() : new TransactionsFragment();
        Bundle arguments = new Bundle();
        // TransactionsFragment reads this "cardid" argument when it requests transactions.
        arguments.putString("cardid", card.getMediumId());
        fragment.setArguments(arguments);
        activity.showFragment(fragment);
        return true;
    }

}
