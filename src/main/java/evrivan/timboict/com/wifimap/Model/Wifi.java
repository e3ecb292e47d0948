package evrivan.timboict.com.wifimap.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Wifi point as getWifiList answers it; Gson fills it by these field names. It travels between
 * screens as the serializable extra "selectedWifi", with its passwords and comments.
 */
public class Wifi implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String pointid;
    private String ssid;
    private String bssid;
    private String poiName;
    private double latitude;
    private double longitude;
    /**
     * Kilometres from the point the list was asked around.
     */
    private double distance;
    private int okCount;
    private int nokCount;
    private ArrayList<Password> passwords = new ArrayList<Password>();
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    public String getId() {
        return id;
    }

    public String getPointid() {
        return pointid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getPoiName() {
        return poiName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public int getOkCount() {
        return okCount;
    }

    public int getNokCount() {
        return nokCount;
    }

    public List<Password> getPasswords() {
        return passwords;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
