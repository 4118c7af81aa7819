/*
 * Reports a card-list network failure with the PARSEFAILURE error type, then releases the latch
 * the caller is waiting on.
 */
package nl.ralmero.ovchip.api.cards;

import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyError;

import java.util.concurrent.CountDownLatch;

import nl.ralmero.ovchip.api.ErrorCode;
import nl.ralmero.ovchip.net.base.BaseErrorHandler;

public class CardListErrorHandler extends BaseErrorHandler
{
	private final CountDownLatch latch;

	protected CardListErrorHandler(FragmentActivity activity, CountDownLatch latch)
	{
		super(activity);
		this.latch = latch;
		errorType = ErrorCode.PARSEFAILURE;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		// Counted down after the base handling, so a waiting thread resumes even though the
		// request failed.
		latch.countDown();
	}
}
