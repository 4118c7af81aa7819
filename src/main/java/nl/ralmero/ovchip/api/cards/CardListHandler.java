/*
 * Stores the fetched card list in preferences on success; for any error code it shows a NO_RESULTS
 * dialog instead. Both paths count the latch down once. Since Volley delivers either this response
 * or the error handler's error, a latch of count one is released on every outcome.
 */
package nl.ralmero.ovchip.api.cards;

import android.support.v4.app.FragmentActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.net.base.BaseResponseHandler;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.domain.Card;
import nl.ralmero.ovchip.ui.dialogs.InfoDialog;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;

public class CardListHandler extends BaseResponseHandler<List<Card>>
{
	protected final CountDownLatch latch;

	protected CardListHandler(FragmentActivity activity, CountDownLatch latch)
	{
		super(activity);
		this.latch = latch;
	}

	@Override
	public void onResponse(final ApiResponse<List<Card>> response)
	{
		ErrorCode errorCode = validateResponse(response);
		if (errorCode == null)
		{
			List<Card> cards = response.getDataObject();
			OVChipApp.getInstance().getPreferences().saveCards(cards);
			latch.countDown();
		}
		else
		{
			// Every validation failure is shown as NO_RESULTS, whatever code validateResponse
			// returned.
			InfoDialog infoDialog = new InfoDialogBuilder().setFromInfo(ErrorCode.NO_RESULTS).build();
			infoDialog.show(activity.getSupportFragmentManager(), "error_dialog_fragment");
			latch.countDown();
		}
	}


}
