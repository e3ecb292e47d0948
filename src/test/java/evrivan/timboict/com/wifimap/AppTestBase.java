/*
 * Base for the Robolectric tests. It starts the stub web and push servers once per JVM, puts their
 * URLs in system properties and fakes the device state: Google Play services installed, location
 * providers with a fix, and a Wi-Fi connection. Helpers open Home with a registered user and fetch
 * nearby Wi-Fis through WifiManager. Other helpers idle the main looper in wall-clock time until
 * an answer, intent or toast arrives. Tests set device state first, then open screens.
 */
package evrivan.timboict.com.wifimap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import evrivan.timboict.com.wifimap.Managers.UserManager;
import evrivan.timboict.com.wifimap.Managers.WifiManager;
import evrivan.timboict.com.wifimap.Model.Wifi;
import evrivan.timboict.com.wifimap.Service.ManagerInterface;
import stubs.PushServiceStub;
import stubs.WebServiceStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub web and push services once and points the app at them; plays the device's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the servers outlive single tests in the same JVM; null means not yet started.
     */
    protected static WebServiceStub web;
    protected static PushServiceStub push;
    protected Context app;

    @Before
    public void setUpServersAndDevice() throws IOException {
        // Only the first test starts the servers and sets the URL properties; later tests reuse
        // them.
        if (web == null) {
            web = new WebServiceStub("stubs/data/venues.json", "stubs/data/wifis.json");
            push = new PushServiceStub();
            System.setProperty("wifimap.webServiceUrl", web.url());
            System.setProperty("wifimap.pushServiceUrl", push.url());
        }
        // Device state is rebuilt for every test, because Robolectric gives each test a fresh
        // application.
        app = RuntimeEnvironment.getApplication();
        // Registers a package under the Play services name, so package-manager lookups of it
        // succeed.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.google.android.gms";
        play.applicationInfo = new ApplicationInfo();
        play.applicationInfo.packageName = play.packageName;
        shadowOf(app.getPackageManager()).installPackage(play);
    }

    /**
     * GPS on with a fix at lat, lon; or every location provider off when on is false.
     */
    protected void location(boolean on, double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers switch together, but the fix is set only on GPS. WifiLocationManager
        // tries GPS first, so it answers with this fix at once.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        if (on) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
    }

    protected void connectTo(String ssid, String bssid) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as the connected network type; the connection info below supplies its SSID
        // and BSSID.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
    }

    /**
     * Registers a user and opens Home: the device's state set before it is what Home sees.
     */
    protected HomeActivity home() {
        // Registering first ensures a stored user exists before Home's setup runs.
        registerUser();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * The Wi-Fis within 1 km of lat, lon, through WifiManager (which keeps them, as the list does).
     */
    protected List<Wifi> nearby(double lat, double lon) {
        // refreshWifiList takes longitude before latitude, with a radius of 1.0 in the same
        // kilometres as Wifi.distance.
        await(m -> WifiManager.getInstance().refreshWifiList(lon, lat, 1.0, m));
        // Returns WifiManager's kept list, which now holds just this fetch's result.
        return WifiManager.getInstance().getWirelessList();
    }

    /**
     * Linear search by exact SSID; returns null when no Wi-Fi matches.
     */
    protected static Wifi find(List<Wifi> wifis, String ssid) {
        for (Wifi wifi : wifis)
            if (wifi.getSsid().equals(ssid))
                return wifi;
        return null;
    }

    protected static Intent nextStarted(Activity activity) {
        // Peeking first keeps the intent queued while waiting. The get then removes it, so each
        // call returns the next started intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Lets the app run for ms milliseconds, so answers already under way arrive.
     */
    protected static void settle(long ms) {
        // Measured in wall-clock time. Each waitFor round sleeps 10 ms of real time, so
        // settle(300) runs the looper at most about 30 times.
        long until = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= until);
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by another one ends in
        // the timeout.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void registerUser() {
        // registerUser takes a ManagerInterface, so its method reference fits the Consumer.
        await(UserManager.getInstance()::registerUser);
    }

    /**
     * Makes the call and waits until it answers its ManagerInterface with success.
     */
    protected static void await(Consumer<ManagerInterface> call) {
        // A one-element array lets the anonymous callback set a flag that the lambda reads. The
        // callback runs on the test thread when waitFor idles the main looper.
        final boolean[] done = {false};
        call.accept(new ManagerInterface() {
            @Override
            public void onResponse(boolean status) {
                done[0] = true;
            }

            // onError leaves done false, so a failing call surfaces as the 10-second timeout
            // assertion.
            @Override
            public void onError() {
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds (at most 10 s).
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 10000 ms of wall-clock time. The condition is checked before each round, so
        // a condition that already holds returns without running the looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each round advances the paused main looper 20 ms and runs due tasks. It then sleeps
            // 10 ms of real time so the stub servers' threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
