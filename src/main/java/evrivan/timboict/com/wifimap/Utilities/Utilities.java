package evrivan.timboict.com.wifimap.Utilities;

import com.google.android.gms.maps.model.LatLng;

public class Utilities {
    /**
     * Base URLs of the web service and the push service; a run or a test may point them elsewhere
     * with the system properties wifimap.webServiceUrl and wifimap.pushServiceUrl.
     */
    public static final String WEB_SERVICE_URL = System.getProperty("wifimap.webServiceUrl", "http://service.example/api/index.php/api/");
    public static final String PUSH_SERVICE_URL = System.getProperty("wifimap.pushServiceUrl", "http://203.0.113.10:50554/PushService-1.0-SNAPSHOT/rs/api/");
    public static final String SHARE_APP_URL = "bit.ly/example-share-link";
    /**
     * Limits are strings, not numbers; parse them before any arithmetic.
     */
    public static final String listLimit = "50";
    public static final String mapLimit = "100";
    /**
     * LatLng takes latitude first, then longitude, in degrees.
     */
    public static final LatLng customLocation = new LatLng(40.99537, 29.10043);

    /**
     * Higher map zoom is closer, so 16 shows more detail than 15.
     */
    public static final float allowedZoomLevel = 15;
    public static final float generalZoomLevel = 16;

    public static final double generalFetchRadius = 1.0;
    public static final double mapFetchRadius = 2.0;
}
