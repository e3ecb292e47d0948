/*
 * Drives the add-a-network flow end to end against the stub web service. It goes from Home's add
 * button through the venue list to the add form, then checks what the service lists afterwards.
 * Each scenario sets the device's location and Wi-Fi connection before Home opens. It also covers
 * pressing add without a Wi-Fi connection and an add the service rejects for an unknown user.
 */
package evrivan.timboict.com.wifimap;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import evrivan.timboict.com.wifimap.Activities.AddNewWifi;
import evrivan.timboict.com.wifimap.Activities.ChooseAVenue;
import evrivan.timboict.com.wifimap.Managers.WifiManager;
import evrivan.timboict.com.wifimap.Model.User;
import evrivan.timboict.com.wifimap.Model.Wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AddWifiTest extends AppTestBase {

    /**
     * From Home's offer to the venue list, with the device at lat, lon connected to ssid.
     */
    private ChooseAVenue chooseAVenue(double lat, double lon, String ssid, String bssid) {
        // Location and connection must be in place before home() builds the activity.
        location(true, lat, lon);
        connectTo(ssid, bssid);
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.listeListW);
        // The adapter appears only once the nearby list has been answered, so this wait proves the
        // first load finished.
        waitFor(() -> list.getAdapter() != null);
        settle(300); // Home's own refreshes are over before the add
        home.findViewById(R.id.btnWifAddLL).performClick();
        Intent intent = nextStarted(home);
        assertEquals(ChooseAVenue.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so it is replayed into a freshly built
        // ChooseAVenue.
        return Robolectric.buildActivity(ChooseAVenue.class, intent).setup().get();
    }

    private AddNewWifi addNewWifi(ChooseAVenue venues) {
        Intent intent = nextStarted(venues);
        assertEquals(AddNewWifi.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddNewWifi.class, intent).setup().get();
    }

    @Test
    public void aNetworkAddedAtTheNearestVenueIsListedAroundTheUser() {
        ChooseAVenue venues = chooseAVenue(40.9811, 29.0801, "Sahil_Wifi", "02:00:00:00:20:01");
        ListView list = (ListView) venues.findViewById(R.id.venuesListW);
        waitFor(() -> list.getAdapter() != null);
        // Six is pinned to the stub's venue data around this point; editing venues.json changes
        // it.
        assertEquals(6, list.getAdapter().getCount());
        // getView builds the row for the first venue, and the click on it leads to the add screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AddNewWifi add = addNewWifi(venues);
        ((android.widget.EditText) add.findViewById(R.id.ssidPw)).setText("deniz123");
        add.findViewById(R.id.btnSubmitWifi).performClick();
        waitForToast("Başarıyla Eklenmiştir!");
        // isFinishing shows the add screen closed itself after the success toast.
        assertTrue(add.isFinishing());

        // the list is refreshed around the user, so the new network is in it
        Wifi added = find(WifiManager.getInstance().getWirelessList(), "Sahil_Wifi");
        // The chosen venue's name becomes the network's poiName, and the typed password is its
        // first stored password.
        assertEquals("Sahil Lokantası", added.getPoiName());
        assertEquals("deniz123", added.getPasswords().get(0).getPassword());
    }

    @Test
    public void anOpenNetworkAddedAtTheCurrentLocationIsPrivateAndNamesNoVenue() {
        ChooseAVenue venues = chooseAVenue(40.9650, 29.0500, "Ev_Agi_Acik", "02:00:00:00:20:02");
        // The current location is chosen instead of a venue, and the checks below show no venue
        // name is recorded.
        venues.findViewById(R.id.btnCurrentLoc).performClick();
        AddNewWifi add = addNewWifi(venues);
        ((Switch) add.findViewById(R.id.hasPasswordSw)).setChecked(false);
        // The password switch was turned off above, so the network is stored with passwordReq "0".
        add.findViewById(R.id.btnSubmitWifi).performClick();
        waitForToast("Başarıyla Eklenmiştir!");

        Wifi added = find(nearby(40.9650, 29.0500), "Ev_Agi_Acik");
        assertEquals("", added.getPoiName());
        assertEquals("0", added.getPasswords().get(0).getPasswordReq());
        // Distance is in kilometres, so under 0.001 means within a metre of the point the list is
        // asked around, which is also where the network was added.
        assertTrue(added.getDistance() < 0.001);
    }

    @Test
    public void addingWithoutAWifiConnectionOnlyTellsTheUser() {
        // There is no connectTo here, so Wi-Fi stays disconnected and the add button should only
        // show a toast.
        location(true, 40.9650, 29.0500);
        HomeActivity home = home();
        home.findViewById(R.id.btnWifAddLL).performClick();
        assertEquals("Wireless noktası ekleyebilmek için Wireless ağına bağlı olmanız gerekmektedir.", ShadowToast.getTextOfLatestToast());
        // A null next activity proves no screen was launched.
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anAddTheServiceRefusesShowsTheErrorAndKeepsTheScreen() throws Exception {
        ChooseAVenue venues = chooseAVenue(40.9650, 29.0500, "Reddedilen", "02:00:00:00:20:03");
        venues.findViewById(R.id.btnCurrentLoc).performClick();
        AddNewWifi add = addNewWifi(venues);
        // the device's stored user is one the service does not know
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), "WifiHaritasi/user")))) {
            // The stored user file is overwritten after the add screen opened, so only the submit
            // sees the unknown id.
            out.writeObject(new Gson().fromJson("{\"userid\":\"unknown\"}", User.class));
        }
        add.findViewById(R.id.btnSubmitWifi).performClick();
        waitForToast("Hatalı İşlem Lütfen Tekrar Deneyiniz!");
        // A refused add leaves the form open.
        assertTrue(!add.isFinishing());
    }
}
