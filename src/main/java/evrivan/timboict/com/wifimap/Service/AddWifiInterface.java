/*
 * Callback for adding a wifi point: onResponse carries no data, onError carries the Volley
 * failure.
 */
package evrivan.timboict.com.wifimap.Service;

import com.android.volley.VolleyError;

public interface AddWifiInterface {
    public void onResponse();
    public void onError(VolleyError error);
}
