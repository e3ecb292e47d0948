/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package evrivan.timboict.com.wifimap;

import android.app.Application;

public class WifiApplication extends Application {

    public void onCreate(){
        super.onCreate();
    }
}
