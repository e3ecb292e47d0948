/*
 * Callback receiving the venue list that getVenues builds, or the Volley failure.
 */
package evrivan.timboict.com.wifimap.Service;

import com.android.volley.VolleyError;

import java.util.List;

import evrivan.timboict.com.wifimap.Model.Venues;

public interface getNearestPoiListener {
    public void onResponse(List<Venues> venuesList);
    public void onError(VolleyError error);
}
