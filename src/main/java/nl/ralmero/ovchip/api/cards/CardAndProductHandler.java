/*
 * Handles the card-and-product reply. It checks the reply with validateResponse and, on success,
 * replaces the matching stored card, hands the data to the callback and hides the toolbar
 * progress. A login error clears all stored preferences and shows a dialog whose dismissal returns
 * to the home screen. Any other error code only shows the matching info dialog.
 */
package nl.ralmero.ovchip.api.cards;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.net.base.BaseResponseHandler;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.domain.Card;
import nl.ralmero.ovchip.domain.CardAndProductInfo;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.ui.dialogs.InfoDialog;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.util2.ToolbarProgress;

public class CardAndProductHandler extends BaseResponseHandler<CardAndProductInfo>
{
	private CardAndProductCallback callback;

	protected CardAndProductHandler(FragmentActivity activity, CardAndProductCallback callback)
	{
		super(activity);
		this.callback = callback;
	}

	@Override
	public void onResponse(final ApiResponse<CardAndProductInfo> response)
	{
		ErrorCode errorCode = validateResponse(response);
		// A null code from validateResponse is treated as success; only LOGINERROR gets special
		// handling, which subclasses may override.
		if (errorCode == null)
		{
			handleSuccess(response);
		}
		else if (errorCode == ErrorCode.LOGINERROR)
		{
			handleLoginError();
		}
		else
		{
			showError(errorCode);
		}
	}

	protected void handleSuccess(ApiResponse<CardAndProductInfo> response)
	{
		CardAndProductInfo cardAndProductInfo = response.getDataObject();
		// The stored card list is updated before the callback runs, so the callback already sees
		// the refreshed card in preferences.
		updateCard(cardAndProductInfo.getCard());
		callback.onResult(cardAndProductInfo);
		ToolbarProgress.hideProgress(activity);
	}

	protected void showError(ErrorCode errorCode)
	{
		ToolbarProgress.hideProgress(activity);
		InfoDialog infoDialog = new InfoDialogBuilder().setFromInfo(errorCode).build();
		// The dismiss action casts the activity to MainActivity, so this branch needs that
		// activity type.
		if (errorCode == ErrorCode.LOGINERROR)
		{
			infoDialog.setDismissListener(
					new InfoDialog.DismissListener()
					{
						@Override
						public void onDismissed()
						{
							((MainActivity) activity).showHomeFragment();
						}
					});
		}
		infoDialog.show(activity.getSupportFragmentManager(), "error_dialog_fragment");
	}

	protected void handleLoginError()
	{
		// Preferences are wiped before the dialog is shown, so the stored credentials are gone
		// once the user returns home.
		OVChipApp.getInstance().getPreferences().clearAll();
		showError(ErrorCode.LOGINERROR);

	}

	/**
	 * Replaces the first stored card with the same medium id and saves the list; if no stored card
	 * matches, nothing is saved.
	 */
	private void updateCard(Card card)
	{
		List<Card> cards = OVChipApp.getInstance().getPreferences().getCards();
		for (Card loopCard : cards)
		{
			if (loopCard.getMediumId().equals(card.getMediumId()))
			{
				int index = cards.indexOf(loopCard);
				cards.set(index, card);
				OVChipApp.getInstance().getPreferences().saveCards(cards);
				return;
			}
		}
	}
}
