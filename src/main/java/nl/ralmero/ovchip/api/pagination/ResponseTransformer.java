package nl.ralmero.ovchip.api.pagination;

/**
 * An abstract class that can be passed to a request so that responses can be
 * transformed into different objects where necessary.
 */
public abstract class ResponseTransformer<T> {

    /**
     * Abstract method, return an object of type T with
     * modified values of type T.
     *
     * @param response A response envelope of type T
     * @return A modified response envelope of type T
     */
    public abstract T transform(T response);
}
