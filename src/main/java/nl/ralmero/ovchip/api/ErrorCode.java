/*
 * Numeric error codes are mapped onto named constants, with UNKNOWN_ERROR as the fallback. A
 * static lookup table keyed by code is built once, when the class loads.
 */
package nl.ralmero.ovchip.api;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode
{
	NO_INTERNET(101),
	NO_RESPONSE(102),
	NO_RESPONSE_CODE(103),
	NO_RESPONSE_OBJECT(104),
	GENERAL_CONNECTION_ERROR(105),
	LOGINERROR(401),
	CARDS_NOT_FOUND(112),
	LOCATION_ERROR(115),
	NO_RESULTS(116),
	PARSEFAILURE(118),
	INVALID_CREDENTIALS(119),
	SSL_CERTIFICATE_UNKNOWN(495),
	SERVER_ERROR(500),
	NOT_IMPLEMENTED(501),
	SERVICE_UNAVALABLE(503),
	UNKNOWN_ERROR(999);


	private static Map<Integer, ErrorCode> codesByValue = new HashMap<Integer, ErrorCode>();

	static
	{
		// Enum constants are created before this block runs, so values() is complete; the codes
		// are distinct, so no entry overwrites another.
		for (ErrorCode type : ErrorCode.values())
		{
			codesByValue.put(type.getCode(), type);
		}
	}


	public static ErrorCode fromCode(int code)
	{

		// For example, fromCode(401) gives LOGINERROR, while an unlisted code such as 404 gives
		// UNKNOWN_ERROR.
		return codesByValue.get(code) != null ? codesByValue.get(code) : UNKNOWN_ERROR;
	}

	private final int code;

	ErrorCode(int code)
	{
		this.code = code;
	}


	public int getCode()
	{
		return this.code;
	}
}
