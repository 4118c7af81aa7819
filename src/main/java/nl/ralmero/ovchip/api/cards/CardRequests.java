package nl.ralmero.ovchip.api.cards;

import android.support.v4.app.FragmentActivity;

import java.util.concurrent.CountDownLatch;

import nl.ralmero.ovchip.api.RequestManager;
import nl.ralmero.ovchip.util2.ToolbarProgress;

public final class CardRequests
{
	/*
	* Fetches the cards linked to the user's account; the latch is counted down once the request
	* has finished, successfully or not.
	*/
	public static void loadCardList(CountDownLatch latch, FragmentActivity activity)
	{
		CardApi.fetchCardList("http_request_cardList",
				new CardListHandler(activity, latch),
				new CardListErrorHandler(activity, latch));
	}

	/**
	 * Shows progress here. The handler hides it on success or when it shows an error.
	 */
	public static void loadCardAndProducts(String mediumId, FragmentActivity activity, CardAndProductCallback callback)
	{
		ToolbarProgress.showProgress(activity);
		CardApi.fetchCardAndProducts("http_request_cardAndProducts", new CardAndProductLoader(activity,
						callback, mediumId),
				new CardsNotFoundHandler(activity), mediumId);
	}

	/**
	 * Cancels pending requests under both tags, including retries queued after a re-login.
	 */
	public static void clearRequests()
	{
		RequestManager.getInstance().cancelByTag("http_request_cardList");
		RequestManager.getInstance().cancelByTag("http_request_cardAndProducts");
	}
}
