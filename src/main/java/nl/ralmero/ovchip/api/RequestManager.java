/*
 * Wraps one Volley RequestQueue and exposes it through a static instance that each constructor
 * call replaces. Callers add requests here and cancel them all at once or by tag. getInstance
 * returns null until a manager has been constructed.
 */
package nl.ralmero.ovchip.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class RequestManager
{

	private static RequestManager instance;
	private final RequestQueue queue;

	public RequestManager(RequestQueue queue)
	{
		this.queue = queue;
		instance = this;
	}

	public static RequestManager getInstance()
	{
		return instance;
	}

	public void cancelAll()
	{
		// A filter that accepts every request, so all queued and in-flight requests are cancelled.
		RequestQueue.RequestFilter requestFilter = new RequestQueue.RequestFilter()
		{
			@Override
			public boolean apply(Request<?> request)
			{
				return true;
			}
		};
		queue.cancelAll(requestFilter);
	}

	public void cancelByTag(String tag)
	{
		// Cancels only requests whose tag equals this value, such as the tags CardApi sets.
		queue.cancelAll(tag);
	}

	public void addRequest(Request<?> request)
	{
		queue.add(request);
	}
}
