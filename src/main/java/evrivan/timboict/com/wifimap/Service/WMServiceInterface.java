/*
 * Raw callback for makeRequest, receiving the envelope's result as a string or an error.
 */
package evrivan.timboict.com.wifimap.Service;

import com.android.volley.VolleyError;

public interface WMServiceInterface {
    public void onResponse(String value);
    public void onError(VolleyError error);
}
