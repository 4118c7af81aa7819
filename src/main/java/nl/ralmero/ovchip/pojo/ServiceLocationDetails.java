package nl.ralmero.ovchip.pojo;

import java.util.List;

public class ServiceLocationDetails {
    public String id;
    public String name;
    public List<String> address;
    public List<String> openingTimes;
    public List<String> services;
    public String type;

    /**
     * Returns 0 when id is null or not a number, so 0 cannot be told apart from a real id of 0.
     */
    public long getIdAsLong() {
        long id = 0;
        try {
            id = Long.parseLong(this.id);
        } catch (Exception e) {
        }
        return id;
    }
}
