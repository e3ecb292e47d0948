/*
 * Callback receiving the User parsed from the create-user reply, or the Volley failure.
 */
package evrivan.timboict.com.wifimap.Service;

import com.android.volley.VolleyError;

import evrivan.timboict.com.wifimap.Model.User;

public interface GetUserInterface {
    public void onResponse(User user);
    public void onError(VolleyError error);
}
