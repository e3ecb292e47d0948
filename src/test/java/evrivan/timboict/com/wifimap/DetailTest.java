/*
 * Exercises the Wi-Fi detail screen and the screens it leads to, against the stub services. Wi-Fis
 * are either fetched around a fixed point or built from JSON with Gson. The tests cover the
 * password list, sharing, connecting with a tapped password, like and dislike votes and their
 * refusals. They also cover row formatting for distance, vote icon and lock, adding a password and
 * adding a comment. Each next screen is built from the intent the previous one started.
 */
package evrivan.timboict.com.wifimap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import evrivan.timboict.com.wifimap.Activities.AddCommenttoWifi;
import evrivan.timboict.com.wifimap.Activities.AddPasswordtoWifi;
import evrivan.timboict.com.wifimap.Activities.WifiDetail;
import evrivan.timboict.com.wifimap.Adapters.PasswordListAdapter;
import evrivan.timboict.com.wifimap.Adapters.WifiListAdapter;
import evrivan.timboict.com.wifimap.Model.Wifi;
import evrivan.timboict.com.wifimap.Service.WMWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {
    /**
     * Nearby fetches are made around this point, and the stub data puts the Wi-Fis used below
     * within 1 km of it.
     */
    private static final double LAT = 40.99537, LON = 29.10043;

    private WifiDetail detail(Wifi wifi) {
        // The detail screen receives its Wi-Fi as the Serializable extra "selectedWifi".
        Intent intent = new Intent(app, WifiDetail.class).putExtra("selectedWifi", wifi);
        return Robolectric.buildActivity(WifiDetail.class, intent).setup().get();
    }

    /**
     * Registers a user, then returns the Wi-Fi with this SSID near LAT, LON, or null if the stub
     * lists none there.
     */
    private Wifi wifi(String ssid) {
        registerUser();
        return find(nearby(LAT, LON), ssid);
    }

    /**
     * Taps the "+" button and picks the item with this title from the menu it opens.
     */
    private Intent pick(WifiDetail detail, String title) {
        detail.findViewById(R.id.addCommentorPw).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        // Matches by the item's toString, which is the menu label. Every match is clicked, and
        // then the started screen's intent is awaited.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (items.getAdapter().getItem(i).toString().equals(title))
                shadowOf(items).performItemClick(i);
        return nextStarted(detail);
    }

    private static int drawable(View row, int id) {
        // getCreatedFromResId recovers the drawable resource the ImageView was given, so icons can
        // be compared as resource ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detailListsThePasswordsSharesAndConnectsWithTheTappedOneWhenWifiIsOn() {
        WifiDetail detail = detail(wifi("MerkezKafe_Misafir"));
        ListView passwords = (ListView) detail.findViewById(R.id.passwordsList);
        View row = passwords.getAdapter().getView(0, null, passwords);
        assertEquals("kahve2024", text(row, R.id.pwName));
        assertEquals(R.drawable.lockblue, drawable(row, R.id.lockColor));
        // With passwords present, the empty-list text is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.listPasswordsTxt).getVisibility());

        detail.findViewById(R.id.btnShare).performClick();
        // Sharing starts a chooser, and the actual share intent travels inside it as EXTRA_INTENT.
        Intent share = nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the venue name in parentheses.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("( Merkez Kafe )"));

        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        // With Wi-Fi off, a tap only shows a toast and no confirmation dialog.
        wm.setWifiEnabled(false);
        passwords.performItemClick(row, 0, 0);
        assertEquals("Wireless'ınızın açık olması gerekmektedir.", ShadowToast.getTextOfLatestToast());

        wm.setWifiEnabled(true);
        passwords.performItemClick(row, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("MerkezKafe_Misafir SSID'sine kahve2024 şifresiyle bağlanmak istediğinize emin misiniz?",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Connecting completes asynchronously, so the test waits until a configured network
        // appears.
        waitFor(() -> !wm.getConfiguredNetworks().isEmpty());
        WifiConfiguration added = wm.getConfiguredNetworks().get(0);
        // WifiConfiguration takes the SSID and key wrapped in double quotes, hence the escaped
        // quotes.
        assertEquals("\"MerkezKafe_Misafir\"", added.SSID);
        assertEquals("\"kahve2024\"", added.preSharedKey);
        // The network just added is also the one enabled last.
        assertEquals(added.networkId, (int) shadowOf(wm).getLastEnabledNetwork().first);

        // A Wi-Fi built from JSON with two passwords, used to check that the tapped row's password
        // is used, not the first one.
        ListView two = (ListView) detail(new Gson().fromJson("{\"id\":\"c\",\"pointid\":\"c\",\"ssid\":\"MerkezKafe_Misafir\",\"passwords\":"
                + "[{\"password\":\"kahve2024\",\"passwordReq\":\"1\"},{\"password\":\"latte99\",\"passwordReq\":\"1\"}]}", Wifi.class))
                .findViewById(R.id.passwordsList);
        // Clicks position 1, the second password, passing a null view.
        two.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second network gets configured, and its key must be latte99.
        waitFor(() -> wm.getConfiguredNetworks().size() == 2);
        WifiConfiguration latest = wm.getConfiguredNetworks().get(1);
        assertEquals("\"latte99\"", latest.preSharedKey);
        assertEquals(latest.networkId, (int) shadowOf(wm).getLastEnabledNetwork().first);
    }

    @Test
    public void votesAreCountedAndRememberedSoTheButtonsHide() {
        // The like should raise this Wi-Fi's okCount by exactly one over its fetched value.
        Wifi open = wifi("Kutuphane_Acik");
        WifiDetail detail = detail(open);
        detail.findViewById(R.id.btnLike).performClick();
        waitForToast("Beğeni Yorumunuz Alınmıştır.");
        // After a counted vote, the detail screen goes back to Home.
        assertEquals(HomeActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertEquals(open.getOkCount() + 1, find(nearby(LAT, LON), "Kutuphane_Acik").getOkCount());
        // Fresh detail screens for the same Wi-Fi hide both vote buttons, so the vote is
        // remembered across screens.
        assertEquals(View.GONE, detail(open).findViewById(R.id.btnLike).getVisibility());
        assertEquals(View.GONE, detail(open).findViewById(R.id.btnDislike).getVisibility());

        // A Wi-Fi near a second point takes the dislike, and its nokCount is checked the same way.
        Wifi gym = find(nearby(41.003, 29.112), "SporSalonu");
        detail = detail(gym);
        detail.findViewById(R.id.btnDislike).performClick();
        waitForToast("Beğenme Yorumunuz Alınmıştır.");
        assertEquals(gym.getNokCount() + 1, find(nearby(41.003, 29.112), "SporSalonu").getNokCount());
    }

    @Test
    public void aVoteTheServiceRefusesShowsAnError() {
        registerUser();
        // A Wi-Fi with pointid 999, whose vote the stub refuses. The refusal shows an error toast,
        // starts no screen and leaves the button visible.
        WifiDetail detail = detail(new Gson().fromJson("{\"id\":\"x\",\"pointid\":\"999\",\"ssid\":\"Yok\"}", Wifi.class));
        detail.findViewById(R.id.btnLike).performClick();
        waitForToast("HATA!");
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnLike).getVisibility());

        // the service answers false to a second vote by the same user
        Wifi cafe = wifi("MerkezKafe_Misafir");
        // A first vote is sent straight through WMWebService, so the tap below is this user's
        // second vote.
        await(m -> WMWebService.getInstance().likeOrDisLike(cafe.getPointid(), "100", m));
        detail = detail(cafe);
        // Counting toasts catches a new toast even when its text equals the "HATA!" already shown
        // above.
        int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.btnLike).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("HATA!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail(cafe).findViewById(R.id.btnLike).getVisibility());
    }

    @Test
    public void rowsShowMetresOrKilometresTheVoteIconAndTheLock() {
        // Three rows at 0.4567 km, 2.345 km and 1.0 km. Their likes are above, below and equal to
        // their dislikes.
        List<Wifi> wifis = new Gson().fromJson("[{\"ssid\":\"A\",\"poiName\":\"P\",\"distance\":0.4567,\"okCount\":2,\"nokCount\":1},"
                + "{\"ssid\":\"B\",\"poiName\":\"Q\",\"distance\":2.345,\"okCount\":0,\"nokCount\":1},"
                + "{\"ssid\":\"C\",\"poiName\":\"R\",\"distance\":1.0,\"okCount\":3,\"nokCount\":3,"
                + "\"passwords\":[{\"password\":\"\",\"passwordReq\":\"0\"}]}]",
                new com.google.gson.reflect.TypeToken<List<Wifi>>() { }.getType());
        WifiListAdapter adapter = new WifiListAdapter(app, 0, wifis);
        View a = adapter.getView(0, null, null), b = adapter.getView(1, null, null), c = adapter.getView(2, null, null);
        // 0.4567 km shows as 456m, so metres are truncated, not rounded. 2.345 km shows as 2km.
        assertEquals("P(456m)", text(a, R.id.ssidPoiName));
        // okCount 2 against nokCount 1 gives the liked icon; 0 against 1 gives the not-liked icon.
        assertEquals(R.drawable.wifiliked, drawable(a, R.id.loveIcon));
        assertEquals("Q(2km)", text(b, R.id.ssidPoiName));
        assertEquals(R.drawable.wifinotliked, drawable(b, R.id.loveIcon));
        assertEquals("R(1km)", text(c, R.id.ssidPoiName));
        // Equal counts, 3 and 3, hide the vote icon.
        assertEquals(View.GONE, c.findViewById(R.id.loveIcon).getVisibility());

        // A password with passwordReq "0" shows the no-password label and the red lock, with an
        // empty password text.
        View open = new PasswordListAdapter(app, 0, wifis.get(2).getPasswords()).getView(0, null, null);
        assertEquals("Şifre Yok", text(open, R.id.pwName));
        assertEquals(R.drawable.lockred, drawable(open, R.id.lockColor));
    }

    @Test
    public void addPasswordRefusesAnEmptyOrStoredOneAndSendsANewOne() {
        registerUser();
        // Found near a different point. The next nearby call then replaces WifiManager's kept
        // list.
        Wifi gym = find(nearby(41.003, 29.112), "SporSalonu");
        nearby(LAT, LON); // the Home list no longer holds it, as for a Wi-Fi opened from the map
        AddPasswordtoWifi add = Robolectric.buildActivity(AddPasswordtoWifi.class,
                pick(detail(gym), "Parola Ekle")).setup().get();
        android.widget.EditText password = (android.widget.EditText) add.findViewById(R.id.ssidPw);
        View submit = add.findViewById(R.id.btnSubmitWifi);
        // An empty field is refused with a prompt.
        submit.performClick();
        assertEquals("Lütfen Şifreyi Giriniz.", ShadowToast.getTextOfLatestToast());
        password.setText("fitwifi");
        // fitwifi is already stored for this Wi-Fi, so it is refused as a duplicate.
        submit.performClick();
        assertEquals("Bu şifre zaten daha önce kayıt edilmiş", ShadowToast.getTextOfLatestToast());
        password.setText("yeni123");
        submit.performClick();
        // A new password gives the success toast and a return to Home. It then appears second
        // among the Wi-Fi's passwords.
        waitForToast("Şifreniz Başarıyla Eklenmiştir!");
        assertEquals(HomeActivity.class.getName(), nextStarted(add).getComponent().getClassName());
        assertEquals("yeni123", find(nearby(41.003, 29.112), "SporSalonu").getPasswords().get(1).getPassword());
    }

    @Test
    public void aCommentIsSentAndShownInTheDetail() {
        AddCommenttoWifi add = Robolectric.buildActivity(AddCommenttoWifi.class,
                pick(detail(wifi("Kutuphane_Acik")), "Yorum Ekle")).setup().get();
        // The add-comment screen shows the SSID of the Wi-Fi it was opened from.
        assertEquals("Kutuphane_Acik", text(add.getWindow().getDecorView(), R.id.txtSSIDName));
        ((android.widget.EditText) add.findViewById(R.id.txtComment)).setText("Hızlı ve ücretsiz");
        add.findViewById(R.id.btnAddComment).performClick();
        waitForToast("Yorumunuz Başarıyla Eklenmiştir!");
        assertEquals(HomeActivity.class.getName(), nextStarted(add).getComponent().getClassName());

        // Refetched, so the detail screen gets the Wi-Fi together with its new comment.
        WifiDetail detail = detail(find(nearby(LAT, LON), "Kutuphane_Acik"));
        // The comments list starts hidden; tapping the comment button fills and shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.listCommentTw).getVisibility());
        detail.findViewById(R.id.btnComment).performClick();
        ListView comments = (ListView) detail.findViewById(R.id.commentsList);
        assertEquals("Hızlı ve ücretsiz", text(comments.getAdapter().getView(0, null, comments), R.id.commentText));
    }
}
