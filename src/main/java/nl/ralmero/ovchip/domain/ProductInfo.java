/*
 * Holds one product's text fields as plain strings: a title and a status, each with its own
 * explanation, plus passenger class, geographic validity and product validity. No value is parsed,
 * checked or converted, so each getter returns exactly what was last set, or null if nothing was
 * set.
 */
package nl.ralmero.ovchip.domain;

public class ProductInfo {

    private String productTitle;
    private String productTitleExplanation;
    private String productStatus;
    private String productStatusExplanation;
    /**
     * Kept as text rather than a number or enum, so any comparison against it has to be a string
     * comparison.
     */
    private String passengerClass;
    private String geographicValidity;
    /**
     * Validity is a free string, not a date, so it cannot be compared or sorted by time without
     * first being parsed.
     */
    private String productValidity;

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductTitleExplanation() {
        return productTitleExplanation;
    }

    public void setProductTitleExplanation(String productTitleExplanation) {
        this.productTitleExplanation = productTitleExplanation;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getProductStatusExplanation() {
        return productStatusExplanation;
    }

    public void setProductStatusExplanation(String productStatusExplanation) {
        this.productStatusExplanation = productStatusExplanation;
    }

    public String getPassengerClass() {
        return passengerClass;
    }

    public void setPassengerClass(String passengerClass) {
        this.passengerClass = passengerClass;
    }

    public String getGeographicValidity() {
        return geographicValidity;
    }

    public void setGeographicValidity(String geographicValidity) {
        this.geographicValidity = geographicValidity;
    }

    public String getProductValidity() {
        return productValidity;
    }

    public void setProductValidity(String productValidity) {
        this.productValidity = productValidity;
    }
}
