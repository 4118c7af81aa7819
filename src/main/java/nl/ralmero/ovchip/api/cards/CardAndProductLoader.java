/*
 * Loads a card and its products, and answers a login error by silently logging in again with the
 * stored username and password. After a successful login it repeats the fetch for the same medium
 * id. The retry uses a plain CardAndProductHandler, so a second login error follows the base path
 * instead of starting another re-login.
 */
package nl.ralmero.ovchip.api.cards;

import android.support.v4.app.FragmentActivity;

import nl.ralmero.ovchip.net.login.LoginCallback;
import nl.ralmero.ovchip.net.login.LoginManager;
import nl.ralmero.ovchip.config.OVChipApp;

public class CardAndProductLoader extends CardAndProductHandler
{
	private final String mediumId;
	private final CardAndProductCallback callback;

	protected CardAndProductLoader(FragmentActivity activity,
								   CardAndProductCallback callback,
								   String mediumId)
	{
		super(activity, callback);
		this.mediumId = mediumId;
		this.callback = callback;
	}

	@Override
	protected void handleLoginError()
	{
		String username = OVChipApp.getInstance().getPreferences().getUsername();
		String password = OVChipApp.getInstance().getPreferences().getPassword();
		LoginManager.getInstance().loginWithoutView(username, password, activity,
				new LoginCallback()
				{
					@Override
					public void onLoginComplete()
					{
						// Same cancel tag as the first attempt, so CardRequests.clearRequests also
						// cancels this retry.
						CardApi.fetchCardAndProducts("http_request_cardAndProducts",
								new CardAndProductHandler(activity,
										callback),
								new CardsNotFoundHandler(activity),
								mediumId);
					}
				});
	}
}
