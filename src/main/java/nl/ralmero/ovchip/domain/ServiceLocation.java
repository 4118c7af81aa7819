/*
 * Holds one map service point with its identifier, name and lat/lon coordinates; it has only
 * getters, so values come from parsed data.
 */
package nl.ralmero.ovchip.domain;

/**
 * A service point on the map, as listed around a coordinate.
 */
public class ServiceLocation {

    private String id;
    private String name;
    private double lat;
    private double lon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
