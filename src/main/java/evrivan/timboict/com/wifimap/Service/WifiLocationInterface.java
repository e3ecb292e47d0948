/*
 * Callback delivering a latitude and longitude pair, or a failure without detail.
 */
package evrivan.timboict.com.wifimap.Service;

public interface WifiLocationInterface {
    public void onResponse(Double lat, Double lon);
    public void onError();
}
