/*
 * Inflates the auto-reload layout into itself and fills it from a Card's automatic reload
 * settings. setAutoreload always sets the on/off mode text. When reload is enabled it converts
 * amount and threshold from cents to euro text and reveals their containers. Account and mandate
 * rows appear only when the card supplies non-empty values. The mandate row also gets an info
 * button that opens an explanation dialog.
 */
package nl.ralmero.ovchip.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.domain.Card;
import nl.ralmero.ovchip.ui.info.InfoClickListener;

public class AutoreloadCompoundView extends BaseCompoundView {

	public AutoreloadCompoundView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void inflateLayout(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root makes the layout's views children of the compound view, so
		// findViewById in setAutoreload can reach them.
		inflater.inflate(R.layout.compound_view_autoreload, this);
	}

	public void setAutoreload(final Card card) {
		if (card.isAutoReloadEnabled()) {
			((TextView) findViewById(R.id.fragment_autocharge_mode)).setText(R.string.cardinfo_autocharge_on);

			// The amount is divided by 100 and shown with two decimals, so 1250 becomes "12.50"
			// behind the euro string and a space. String.format uses the default locale, so the
			// decimal separator follows it.
			double ac_amount = card.getAutoReloadAmount().doubleValue();
			((TextView) findViewById(R.id.fragment_cardinfo_autocharge_amount)).setText(getContext().getString(R.string.euro) + " " + String.format("%.2f", ac_amount / 100));
			findViewById(R.id.fragment_cardinfo_autocharge_amount_container).setVisibility(View.VISIBLE);

			// The threshold is formatted the same way as the amount.
			Double ac_threshold_amount = card.getAutoReloadThresholdAmount().doubleValue();
			((TextView) findViewById(R.id.fragment_cardinfo_autocharge_thresholdamount)).setText(getContext().getString(R.string.euro) + " " + String.format("%.2f", ac_threshold_amount / 100));
			findViewById(R.id.fragment_cardinfo_autocharge_thresholdamount_container).setVisibility(View.VISIBLE);

			String ac_account = card.getViewableAutoReloadAccountNumber();
			// A null or empty account leaves its container as the layout defines it. This method
			// never hides it.
			if (!TextUtils.isEmpty(ac_account)) {
				((TextView) findViewById(R.id.fragment_cardinfo_autocharge_account)).setText(ac_account);
				findViewById(R.id.fragment_cardinfo_autocharge_account_container).setVisibility(View.VISIBLE);
			}

			String ac_mandate = card.getAutoReloadPaymentMandate();
			if (!TextUtils.isEmpty(ac_mandate)) {
				((TextView) findViewById(R.id.fragment_cardinfo_autocharge_mandate)).setText(ac_mandate);
				findViewById(R.id.fragment_cardinfo_autocharge_mandate_text_container).setVisibility(View.VISIBLE);
				findViewById(R.id.fragment_cardinfo_autocharge_mandate_value_container).setVisibility(View.VISIBLE);

				ImageButton mandate_button = (ImageButton) findViewById(R.id.fragment_cardinfo_autocharge_mandate_explanation);
				mandate_button.setVisibility(View.VISIBLE);
				// The cast requires the view's context to be a FragmentActivity. The dialog's
				// title and message come from string resources.
				mandate_button.setOnClickListener(new InfoClickListener((FragmentActivity) getContext(), getContext().getString(R.string.dialog_mandate_title), getContext().getString(
						R.string.dialog_mandate_message)));
			}
		} else {
			((TextView) findViewById(R.id.fragment_autocharge_mode)).setText(R.string.cardinfo_autocharge_off);
		}
	}

}
