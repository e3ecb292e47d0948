/*
 * Callback receiving the wifi points parsed from a list reply, or the Volley failure.
 */
package evrivan.timboict.com.wifimap.Service;

import com.android.volley.VolleyError;

import java.util.List;

import evrivan.timboict.com.wifimap.Model.Wifi;

public interface GetWifiListInterface {
    public void onResponse(List<Wifi> wifiList);
    public void onError(VolleyError error);
}
