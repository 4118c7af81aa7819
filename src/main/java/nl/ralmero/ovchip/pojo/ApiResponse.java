package nl.ralmero.ovchip.pojo;

/**
 * API response class. It wraps whatever the response is.
 * 
 * @param <T> payload type
 */
public class ApiResponse<T> {
    // response code
    public int c;
    // payload
    public T o;

    /**
     * Successful response (HTTP 200) with payload.
     */
    public static final transient int RESPONSE_OK_CODE = 200;

    /**
     * 600 is not an HTTP status; per its name it marks a call that completed but did not succeed.
     */
    public static final transient int RESPONSE_COMPLETED_UNSUCCESSFULLY = 600;

    public static final transient int RESPONSE_INTERNALERROR_CODE = 500;
    public static final transient int RESPONSE_NOTAUTHENTICATED_CODE = 401;
    public static final transient int RESPONSE_FORBIDDEN_CODE = 403 ;
    public static final transient int RESPONSE_EXTERNALERROR_CODE = 501;

    public static final transient int RESPONSE_NOTFOUND_CODE = 404;

    // Wrong parameters or otherwise syntacticly wrong call.
    public static final transient int RESPONSE_BADREQUEST_CODE = 400;

    /**
     * Invalid key and invalid signature share 400 with bad requests, so c alone cannot tell these
     * three cases apart.
     */
    public static final transient int RESPONSE_INVALID_API_KEY_CODE =RESPONSE_BADREQUEST_CODE;
    
    public static final transient int RESPONSE_INVALID_SIGNATURE_CODE = RESPONSE_BADREQUEST_CODE;

}
