/*
 * Inflates the card info layout into itself and fills it from a Card. Alias, viewable number, type
 * and status are always set, and the balance is shown with a euro prefix. Expiry, status
 * announcement and the balance timestamp rows are shown or hidden per card. A date value of 0
 * means absent, and showExpiry handles the expiry row.
 */
package nl.ralmero.ovchip.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Locale;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.Card;

public class CardInfoCompoundView extends BaseCompoundView {

	public CardInfoCompoundView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void inflateLayout(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.compound_view_cardinfo, this);
	}

	public void setCardInfo(final Card card) {
		String cardname = card.getAlias();
		((TextView) findViewById(R.id.fragment_cardinfo_cardname)).setText(cardname);

		String cardnumber = card.getViewableMediumId();
		((TextView) findViewById(R.id.fragment_cardinfo_cardnumber)).setText(cardnumber);

		String type = card.getType();
		((TextView) findViewById(R.id.fragment_cardinfo_type)).setText(type);

		showExpiry(card);

		String status = card.getStatus();
		((TextView) findViewById(R.id.fragment_cardinfo_status)).setText(status);

		String statusAnnouncement = card.getStatusAnnouncement();

		// A null or empty announcement hides the view, and any other value sets and shows it.
		// Every call therefore sets visibility explicitly, which keeps reuse across cards correct.
		if (statusAnnouncement == null || statusAnnouncement.equals("")) {
			findViewById(R.id.fragment_cardinfo_statusAnnouncement).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.fragment_cardinfo_statusAnnouncement)).setText(statusAnnouncement);
			findViewById(R.id.fragment_cardinfo_statusAnnouncement).setVisibility(View.VISIBLE);
		}

		// The balance string is used as the card returns it, with no cents conversion here.
		String saldo = card.getViewableBalance();
		((TextView) findViewById(R.id.fragment_cardinfo_saldo)).setText(getResources().getString(R.string.euro) + " " + saldo);

		// A value of 0 hides the timestamp. Otherwise the long is boxed and formatted as epoch
		// milliseconds. The date part uses the app's language preference, and the time part
		// follows the device's time format. The two are joined as "(date time)".
		if (card.getBalanceDate() != 0) {
			String saldolastupdatedDate = DateFormat.getDateInstance(DateFormat.SHORT, new Locale(OVChipApp.getInstance().getPreferences().getLanguageCode()))
					.format(card.getBalanceDate());
			String saldolastupdatedTime = android.text.format.DateFormat.getTimeFormat(getContext()).format(card.getBalanceDate());
			String saldolastupdated = "(" + saldolastupdatedDate + " " + saldolastupdatedTime + ")";
			((TextView) findViewById(R.id.fragment_cardinfo_saldoLastUpdated)).setText(saldolastupdated);
			findViewById(R.id.fragment_cardinfo_saldoLastUpdated).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.fragment_cardinfo_saldoLastUpdated).setVisibility(View.GONE);
		}
	}

	private void showExpiry(final Card card) {
		// An expiry of 0 hides the whole container. Any other value is shown in the device's long
		// date format.
		if (card.getExpiryDate() != 0) {
			final String expiry = android.text.format.DateFormat.getLongDateFormat(getContext()).format(card.getExpiryDate());
			((TextView) findViewById(R.id.fragment_cardinfo_validuntil)).setText(expiry);
			findViewById(R.id.fragment_cardinfo_validuntil_container).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.fragment_cardinfo_validuntil_container).setVisibility(View.GONE);
		}
	}
}
