/*
 * Holds everything needed to issue one HTTP request: method, base URL plus path, parameters,
 * headers, body, timeout and a caching flag. It is created through the nested Builder. ApiRequest
 * reads it once, in its constructor, to build the URL and configure caching and retries. For GET
 * and DELETE, the parameters go into the query string; for other methods they are left for the
 * request's form body.
 */
package nl.ralmero.ovchip.api;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig
{
	private int method;
	private String path;
	private Map<String, String> params;
	private Map<String, String> headers;
	/**
	 * The initializer is always overwritten by the constructor, so the effective default is the
	 * builder's false.
	 */
	private boolean enabled = true;
	private int timeout;
	private String baseUrl;
	private String body;
	private Request.Priority priority;

	private RequestConfig(Builder builder)
	{
		method = builder.method;
		path = builder.path;
		params = builder.params;
		headers = builder.headers;
		enabled = builder.enabled;
		timeout = builder.timeout;
		baseUrl = builder.baseUrl;
		body = builder.body;
		priority = builder.priority;
	}

	/**
	 * Mutates the builder's map; for GET or DELETE this only has an effect if it happens before
	 * buildUrl is called.
	 */
	public void addParam(String key, String value)
	{
		params.put(key, value);
	}

	/**
	 * Joins entries as key=value pairs separated by &, in the map's iteration order; for example
	 * {locale=nl} gives "locale=nl". Values are inserted as given.
	 */
	private String encodeParams(Map<String, String> params)
	{
		StringBuilder encodedParams = new StringBuilder("");
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			String key = entry.getKey();
			String value = entry.getValue();
			if (encodedParams.toString().equals(""))
			{
				encodedParams.append(key).append("=").append(value);
			}
			else
			{
				encodedParams.append("&").append(key).append("=").append(value);
			}
		}

		return encodedParams.toString();
	}

	public String buildUrl()
	{
		String url = baseUrl + path;

		// POST and PUT parameters stay out of the URL, because Volley sends them through getParams
		// in the body instead.
		if (method == Request.Method.GET || method == Request.Method.DELETE)
		{
			if (params != null && params.size() > 0)
			{
				// Appends with & when the path already carries a query, so "a?x=1" plus {y=2}
				// becomes "a?x=1&y=2".
				if (url.contains("?"))
					url += "&" + encodeParams(params);
				else
					url += "?" + encodeParams(params);
			}
		}
		return url;
	}

	public int getMethod()
	{
		return method;
	}

	public Map<String, String> getParams()
	{
		return params;
	}

	public Map<String, String> getHeaders()
	{
		return headers;
	}

	public boolean getEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public String getBody()
	{
		return body;
	}



	public static class Builder
	{
		private final int method;
		private final String path;
		private String baseUrl = null;
		private Map<String, String> params = new HashMap<String, String>();
		/**
		 * Starts as an empty map rather than null, so ApiRequest.getHeaders never falls back to
		 * Volley's defaults for built configs.
		 */
		private Map<String, String> headers = new HashMap<String, String>();
		private boolean enabled = false;
		/**
		 * Timeout in milliseconds, handed to DefaultRetryPolicy as the initial timeout.
		 */
		private int timeout = 10000;
		private String body = null;
		private Request.Priority priority = Request.Priority.NORMAL;


		public Builder(String baseUrl, int method, String path)
		{
			this.baseUrl = baseUrl;
			this.method = method;
			this.path = path;
		}

		public Builder addParam(String key, String value)
		{
			params.put(key, value);
			return this;
		}

		public Builder setTimeout(int timeout)
		{
			this.timeout = timeout;
			return this;
		}

		public RequestConfig build()
		{
			return new RequestConfig(this);
		}
	}
}
