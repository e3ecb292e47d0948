/*
 * Callback receiving checkWifibssid's raw result string, or the Volley failure.
 */
package evrivan.timboict.com.wifimap.Service;

import com.android.volley.VolleyError;

public interface checkWifibssidInterface {
    public void onResponse(String isExistBssid);
    public void onError(VolleyError error);
}
