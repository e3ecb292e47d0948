// The start: plays the phone for the app under Robolectric, as a host would. It starts the stub
// web and push services on 127.0.0.1 and points the app's settings at them, installs the Google
// Play services package, turns GPS on with a fix and connects to a Wi-Fi, then launches the
// manifest's launcher activity, follows each screen the app opens and prints what it shows.
// Settings (-D on the command line): start.lat, start.lon (default Utilities.customLocation),
// start.ssid, start.bssid (the connected Wi-Fi), start.wifis (the web service's first Wi-Fis).
package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import evrivan.timboict.com.wifimap.Utilities.Utilities;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServiceStub web = new WebServiceStub("stubs/data/venues.json", System.getProperty("start.wifis", "stubs/data/wifis.json"));
        PushServiceStub push = new PushServiceStub();
        System.setProperty("wifimap.webServiceUrl", web.url());
        System.setProperty("wifimap.pushServiceUrl", push.url());
        double lat = Double.parseDouble(System.getProperty("start.lat", String.valueOf(Utilities.customLocation.latitude)));
        double lon = Double.parseDouble(System.getProperty("start.lon", String.valueOf(Utilities.customLocation.longitude)));

        Context app = RuntimeEnvironment.getApplication();
        PackageInfo play = new PackageInfo();
        play.packageName = "com.google.android.gms";
        play.applicationInfo = new ApplicationInfo();
        play.applicationInfo.packageName = play.packageName;
        shadowOf(app.getPackageManager()).installPackage(play);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(System.getProperty("start.ssid", "Ev_Agi"));
        shadowOf(info).setBSSID(System.getProperty("start.bssid", "02:00:00:00:99:01"));
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        System.out.printf("Device at %s, %s, connected to %s%n", lat, lon, info.getSSID());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        // Robolectric only records the intents an activity starts, unlike Android, which launches
        // them; this loop builds each recorded one itself and stops after two screens or when none
        // was started.
        for (int screen = 0; intent != null && screen < 2; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            run(3000);
            print(activity);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Lets the main looper run, its clock keeping pace, for ms milliseconds.
     */
    private static void run(long ms) throws InterruptedException {
        // The looper clock moves in 20 ms steps with a real sleep beside each, so work on other
        // threads gets time too; 3000 ms gives 150 steps.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        List<String> lines = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), true, lines);
        for (String line : lines)
            System.out.println("   " + line);
    }

    private static void collect(View view, boolean attached, List<String> lines) {
        // Inside the window, isShown checks the whole parent chain; adapter rows have no parent,
        // so only their own visibility counts.
        if (attached ? !view.isShown() : view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof Toolbar) {
            lines.add("[title] " + ((Toolbar) view).getTitle());
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            lines.add(((TextView) view).getText().toString());
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                List<String> row = new ArrayList<String>();
                // Each row is built fresh, with no recycled view, and its texts are joined into
                // one line.
                collect(adapter.getView(i, null, (ViewGroup) view), false, row);
                lines.add("[row] " + String.join(" | ", row));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), attached, lines);
        }
    }
}
