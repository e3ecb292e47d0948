/*
 * Robolectric tests of what SplashScreen does at start: registering and storing a user before
 * opening home, failing when storage is blocked, sending the user to the store without Google Play
 * services, blocking on a dialog when GPS is off, and reusing the push id. Most tests place the
 * device at Utilities.customLocation first.
 */
package evrivan.timboict.com.wifimap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import evrivan.timboict.com.wifimap.Activities.SplashScreen;
import evrivan.timboict.com.wifimap.Managers.UserManager;
import evrivan.timboict.com.wifimap.Utilities.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartRegistersAUserAndOpensHome() {
        location(true, Utilities.customLocation.latitude, Utilities.customLocation.longitude);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The user is kept as a file under external storage, in the app's folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WifiHaritasi/user").exists());
        assertNotNull(UserManager.getInstance().getUser().getUserid());

        // Home opens once, on the first start and on the next, with the user already stored
        settle(700);
        // After 700 ms there is still no second start, so home is opened only once per splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A second splash with the user already stored must still open home.
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        settle(700);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aUserThatCannotBeStoredShowsAnErrorAndHomeDoesNotOpen() throws IOException {
        location(true, Utilities.customLocation.latitude, Utilities.customLocation.longitude);
        // a file where the app's folder goes, so the user file cannot be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WifiHaritasi").createNewFile());
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        waitForToast("Hatalı İşlem Lütfen Tekrar Deneyiniz!");
        // A pause and resume afterwards must not open home either.
        splash.pause().resume();
        settle(700);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void withoutPlayServicesTheStoreOpens() {
        // Without this package, the availability check reports the service as missing.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(ShadowToast.showedToast("Lütfen Google Play Servislerinizi Güncelleyiniz"));
        // The store is opened on the Play services page.
        assertEquals("market://details?id=com.google.android.gms", nextStarted(splash).getDataString());
        // No user is registered when Play services are missing.
        assertFalse(UserManager.getInstance().doesUserExist());
    }

    @Test
    public void withGpsOffADialogThatCannotBeCancelledOpensLocationSettings() {
        location(false, 0, 0);
        registerUser();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Exactly one dialog is shown, the GPS one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // It cannot be cancelled, so its positive button is the only way on, and that opens the
        // location settings.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(splash).getAction());
    }

    @Test
    public void pushRegistrationKeepsTheReturnedIdAndSendsItOnTheNextStart() {
        location(true, Utilities.customLocation.latitude, Utilities.customLocation.longitude);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The id is read only once the push answer has been stored.
        waitFor(() -> UserManager.getInstance().readPNSid() != null);
        String id = UserManager.getInstance().readPNSid();
        // The number of registrations answered so far, so the wait below can see the second
        // start's request arrive.
        int answered = push.requests();

        Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> push.requests() > answered);
        // Gives the second answer time to be stored before the id is compared.
        settle(300);
        // without the kept id as userID the service would have given a new one
        assertEquals(id, UserManager.getInstance().readPNSid());
    }
}
