package nl.ralmero.ovchip.domain;

/**
 * Envelope pairing a numeric response code with a payload of type T.
 */
public class ApiResponse<T> {

    // Field names match the keys of the serialized response
    private int c;
    private T o;

    public int getResponseCode() {
        return c;
    }

    public T getDataObject() {
        return o;
    }

    public void setDataObject(T dataObject) {
        this.o = dataObject;
    }
}
