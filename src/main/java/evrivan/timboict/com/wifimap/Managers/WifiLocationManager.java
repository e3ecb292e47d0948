/*
 * Reports the device position to a WifiLocationInterface callback, trying GPS before network. A
 * cached fix from an enabled provider is answered at once. Otherwise one fresh update is requested
 * from the first enabled provider and delivered later on the main looper. onError is called when
 * neither provider is enabled or a SecurityException is thrown.
 */
package evrivan.timboict.com.wifimap.Managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import evrivan.timboict.com.wifimap.Service.ApplicationController;
import evrivan.timboict.com.wifimap.Service.WifiLocationInterface;

/**
 * Answers the device's location: the last known fix of an enabled provider, else one fresh update
 * from it; onError when no provider is enabled or none may be read.
 */
public class WifiLocationManager {

    /**
     * Order matters: when both providers are enabled and both hold a cached fix, the GPS fix is
     * the one answered.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    /**
     * Lazily created singleton. The class keeps no other state, so every call queries the
     * LocationManager afresh.
     */
    private static WifiLocationManager manager;

    public static WifiLocationManager getInstance() {
        if (manager == null)
            manager = new WifiLocationManager();
        return manager;
    }

    public void getUserLocation(final WifiLocationInterface listener) {
        LocationManager lm = (LocationManager) ApplicationController.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : PROVIDERS) {
                // A disabled provider is skipped even if it still holds a cached fix. With GPS off
                // and network on, only the network cache is read.
                Location last = lm.isProviderEnabled(provider) ? lm.getLastKnownLocation(provider) : null;
                if (last != null) {
                    listener.onResponse(last.getLatitude(), last.getLongitude());
                    return;
                }
            }
            // Reached only when no enabled provider had a cached fix. The first enabled provider
            // gets a single-update request, and the method returns without calling onError, so the
            // answer arrives later.
            for (String provider : PROVIDERS) {
                if (lm.isProviderEnabled(provider)) {
                    // Delivery on the main looper means onResponse runs on the UI thread. It also
                    // means the request needs no looper on the calling thread.
                    lm.requestSingleUpdate(provider, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            listener.onResponse(location.getLatitude(), location.getLongitude());
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    }, Looper.getMainLooper());
                    return;
                }
            }
        } catch (SecurityException e) {
            // no location permission: treated as no location
        }
        // Control reaches this line when no provider is enabled, or when a permission check inside
        // the try threw.
        listener.onError();
    }
}
