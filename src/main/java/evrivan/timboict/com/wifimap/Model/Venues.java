/*
 * Mutable holder for one venue: an id, a display name, coordinates and the raw JSON text. Each
 * field is filled separately through its setter.
 */
package evrivan.timboict.com.wifimap.Model;

/**
 * A venue from getNearestPoi; json keeps the venue's own answer, sent on with add_wifi.
 */
public class Venues {
    private String id;
    private String name;
    private double lat;
    private double lon;
    /**
     * Kept as text so it can be forwarded unchanged. Nothing here checks that it agrees with the
     * other fields.
     */
    private String json;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
