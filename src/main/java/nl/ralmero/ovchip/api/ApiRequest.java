/*
 * Wraps one Volley request around a RequestConfig and turns the JSON reply into an object of the
 * given Type with Gson. The optional ResponseTransformer then reshapes that object before it
 * reaches the listener. URL, method, headers, form params, body, caching and timeout are all read
 * from the config. Parse failures are reported as ParseError to the error listener.
 */
package nl.ralmero.ovchip.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

import nl.ralmero.ovchip.api.pagination.ResponseTransformer;

public class ApiRequest<T> extends Request<T>
{
	private final Gson gson = new Gson();
	private final RequestConfig config;
	private final Type responseType;
	private final Response.Listener<T> listener;
	private final ResponseTransformer<T> parser;
	private final Locale locale;

	public ApiRequest(RequestConfig config, Type responseType, Response.Listener<T> listener,
					  Response.ErrorListener errorListener,
					  ResponseTransformer<T> parser)
	{
		// The URL is built once, here, so parameters added to the config later only reach the form
		// body, never a GET or DELETE query string.
		super(config.getMethod(), config.buildUrl(), errorListener);

		this.config = config;
		this.responseType = responseType;
		this.listener = listener;
		this.parser = parser;
		locale = Locale.ENGLISH;
		setShouldCache(config.getEnabled());
		// One retry with a backoff multiplier of 1; Volley adds timeout times multiplier on each
		// retry, so a 10000 ms timeout becomes 20000 ms for the second try.
		setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(),
				1,
				1.0F));
	}

	public ApiRequest(RequestConfig config, Type responseType, Response.Listener<T> listener,
					  Response.ErrorListener errorListener)
	{
		this(config, responseType, listener, errorListener, null);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		// The builder always supplies a header map, so for configs made by it this returns that
		// map even when it is empty.
		return config.getHeaders() != null ? config.getHeaders() : super.getHeaders();
	}

	@Override
	public Map<String, String> getParams()
	{
		return config.getParams();
	}

	@Override
	public byte[] getBody() throws AuthFailureError
	{
		// Without an explicit body Volley's default encodes getParams() as a form body, which is
		// how POST parameters are sent.
		return config.getBody() != null ? config.getBody().getBytes() : super.getBody();
	}

	@Override
	protected void deliverResponse(T response)
	{
		listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			// Only trust the header charset when one is present, since Volley's parser otherwise
			// falls back to ISO-8859-1 rather than UTF-8.
			String charset = response.headers.containsKey("content-type")
					&& response.headers.get("content-type").toLowerCase(
					locale).contains("charset=")
					? HttpHeaderParser.parseCharset(response.headers) : "UTF-8";
			String json = new String(response.data, charset);

			// An empty body makes Gson return null, which then goes through the transformer, if
			// any, and on to the listener.
			T dataObject = gson.fromJson(json, responseType);

			if (parser != null)
			{
				dataObject = parser.transform(dataObject);
			}

			// The cache entry is derived from response headers, though it is only stored when
			// caching was enabled on the request.
			return Response.success(dataObject, HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e)
		{
			// just return a parse error
			return Response.error(new ParseError(e));
		}
		catch (JsonSyntaxException ex)
		{
			// just return a parse error
			return Response.error(new ParseError(ex));
		}
	}
}
