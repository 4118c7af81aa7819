/*
 * Network failures on card-and-product fetches are reported through the base handling with the
 * CARDS_NOT_FOUND type.
 */
package nl.ralmero.ovchip.api.cards;

import android.support.v4.app.FragmentActivity;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.net.base.BaseErrorHandler;

public class CardsNotFoundHandler extends BaseErrorHandler
{
	protected CardsNotFoundHandler(FragmentActivity activity)
	{
		super(activity);
		errorType = ErrorCode.CARDS_NOT_FOUND;
	}
}
