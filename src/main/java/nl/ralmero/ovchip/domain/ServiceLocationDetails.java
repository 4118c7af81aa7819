/*
 * Holds a service location's text id, name, type, address lines, opening times and services as
 * public fields, read through plain getters.
 */
package nl.ralmero.ovchip.domain;

import java.util.List;

public class ServiceLocationDetails {
    public String id;
    public String name;
    public List<String> address;
    public List<String> openingTimes;
    public List<String> services;
    public String type;

    /**
     * Parses the text id as a long and returns 0 when parsing fails, e.g. for null or "12a".
     */
    public long getIdAsLong() {
        long id = 0;
        try {
            id = Long.parseLong(this.id);
        } catch (Exception e) {
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public List<String> getAddress() {
        return address;
    }

    public List<String> getOpeningTimes() {
        return openingTimes;
    }

    public List<String> getServices() {
        return services;
    }

    public String getType() {
        return type;
    }
}
