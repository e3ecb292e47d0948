/*
 * Robolectric tests of the home screen, each setting the device's location or GPS state and, in
 * one case, a connected Wi-Fi, then opening HomeActivity. They check the nearby list, the
 * empty-answer text, the GPS-off prompt, the map tab and the offer to add a network. For list,
 * prompt, info window and settings, they also check which intent a tap starts.
 */
package evrivan.timboict.com.wifimap;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import evrivan.timboict.com.wifimap.Activities.WifiDetail;
import evrivan.timboict.com.wifimap.Model.Wifi;
import evrivan.timboict.com.wifimap.Utilities.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {
    /**
     * From this position the list test expects exactly two Wi-Fis, the first being
     * MerkezKafe_Misafir 73 m away, and the map test expects three markers.
     */
    private static final double LAT = 40.99537, LON = 29.10043;

    private ListView list(HomeActivity home) {
        ListView list = (ListView) home.findViewById(R.id.listeListW);
        // The adapter can still be null when the activity opens, so counts are read only once one
        // is set.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void nearbyListShowsTheWifisAroundTheUserAndOpensTheTappedOne() {
        location(true, LAT, LON);
        HomeActivity home = home();
        ListView list = list(home);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("MerkezKafe_Misafir", ((TextView) first.findViewById(R.id.ssidNameTextView)).getText().toString());
        // The place name carries the distance in whole metres in parentheses, with no space before
        // it.
        assertEquals("Merkez Kafe(73m)", ((TextView) first.findViewById(R.id.ssidPoiName)).getText().toString());
        // The no-Wi-Fi text stays hidden while the list has rows.
        assertEquals(View.GONE, home.findViewById(R.id.txtWifiListYoktur).getVisibility());

        // Tapping row 0 must start WifiDetail with that row's Wifi as the serializable extra
        // selectedWifi.
        list.performItemClick(first, 0, 0);
        Intent detail = nextStarted(home);
        assertEquals(WifiDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("MerkezKafe_Misafir", ((Wifi) detail.getSerializableExtra("selectedWifi")).getSsid());
    }

    @Test
    public void anEmptyAnswerShowsTheNoWifiText() {
        // A position for which the answer holds no Wi-Fi.
        location(true, 10.0, 10.0);
        HomeActivity home = home();
        // The text becomes visible only once the empty answer arrives, so it is awaited rather
        // than asserted at once.
        waitFor(() -> home.findViewById(R.id.txtWifiListYoktur).getVisibility() == View.VISIBLE);
        assertEquals(0, list(home).getAdapter().getCount());
    }

    @Test
    public void withGpsOffThePromptOpensLocationSettingsAndTheRefreshSpinnerStops() {
        location(false, 0, 0);
        HomeActivity home = home();
        View prompt = home.findViewById(R.id.locSerc);
        // The prompt shows at once, with no wait, when GPS is off.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        SwipeRefreshLayout srl = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefresh);
        // The spinner must first start and then stop by itself, so a refresh without a location
        // does not spin forever.
        waitFor(srl::isRefreshing);
        waitFor(() -> !srl.isRefreshing());
        prompt.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(home).getAction());
    }

    @Test
    public void mapTabMarksTheWifisWithinTwoKilometresAndOpensATappedInfoWindow() {
        location(true, LAT, LON);
        HomeActivity home = home();
        // Waits for the list data before switching tabs, so the map has Wi-Fis to mark.
        list(home);
        home.findViewById(R.id.btnMap).performClick();
        // The map fragment sits in the child fragment manager of the first fragment.
        GoogleMap map = ((SupportMapFragment) home.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        waitFor(() -> map.getMarkers().size() == 3);
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9);
        // With a location, the camera centres on the user at zoom 16.
        assertEquals(16, map.getCameraPosition().zoom, 0);

        Marker marker = map.getMarkers().get(0);
        map.tapMarker(marker);
        assertTrue(marker.isInfoWindowShown());
        // A second tap on the same marker hides its window, so the app's marker listener toggles
        // it rather than leaving it shown.
        map.tapMarker(marker);
        assertFalse(marker.isInfoWindowShown());
        // The window is shown again because tapInfoWindow reaches the listener only while the
        // window is shown.
        map.tapMarker(marker);
        map.tapInfoWindow(marker);
        Wifi shown = (Wifi) nextStarted(home).getSerializableExtra("selectedWifi");
        assertEquals(marker.getTitle(), shown.getSsid());

        // At zoom 14 the markers are cleared, the status text asks for zooming in and the load bar
        // stays visible.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Utilities.customLocation, 14));
        assertTrue(map.getMarkers().isEmpty());
        assertEquals("Wifi listesini görmek için zoom yapınız.", ((TextView) home.findViewById(R.id.statusTV)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loadBarRL).getVisibility());

        home.findViewById(R.id.btnList).performClick();
        // The list button flips the view back to child 0, the list.
        assertEquals(0, ((android.widget.ViewFlipper) home.findViewById(R.id.changeableFlipper)).getDisplayedChild());
    }

    @Test
    public void withoutALocationTheMapCentresOnTheDefaultPlace() {
        location(false, 0, 0);
        HomeActivity home = home();
        home.findViewById(R.id.btnMap).performClick();
        GoogleMap map = ((SupportMapFragment) home.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        // The camera is checked before markers are awaited, since the default centre is set at
        // once.
        assertEquals(Utilities.customLocation.longitude, map.getCameraPosition().target.longitude, 1e-9);
        waitFor(() -> map.getMarkers().size() == 3);
    }

    @Test
    public void theOfferShowsForAnUnknownConnectedNetworkAndHidesWhenTapped() {
        location(true, LAT, LON);
        // A network whose SSID and BSSID are not among the known Wi-Fis, so the offer to add it
        // should appear.
        connectTo("Ev_Agi", "02:00:00:00:99:01");
        HomeActivity home = home();
        View offer = home.findViewById(R.id.wifiOfferToAddLL);
        waitFor(() -> offer.getVisibility() == View.VISIBLE);
        offer.performClick();
        assertEquals(View.GONE, offer.getVisibility());
    }
}
