/*
 * Decides where the app goes on launch: it requires Google Play services, starts push registration
 * on a background thread, makes sure a user is stored (registering one through UserManager when
 * none is), and moves on to HomeActivity only once GPS is on. onCreate and onResume share the GPS
 * check through checkedInCreate. When GPS is off, buildAlertMessageNoGps sends the user to the
 * location settings. When Play services fail the check, their Play Store page is opened instead.
 */
package evrivan.timboict.com.wifimap.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import evrivan.timboict.com.wifimap.HomeActivity;
import evrivan.timboict.com.wifimap.Managers.UserManager;
import evrivan.timboict.com.wifimap.R;
import evrivan.timboict.com.wifimap.Service.ApplicationController;
import evrivan.timboict.com.wifimap.Service.ManagerInterface;
import evrivan.timboict.com.wifimap.Service.WMWebService;

public class SplashScreen extends AppCompatActivity {
    // Check if Google Playservice installed or not?

    boolean result = false;
    // Set by onCreate, which runs the GPS check itself (or in the registration callback), so the
    // onResume that follows does not run it a second time.
    boolean checkedInCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        FacebookSdk.sdkInitialize(getApplicationContext());
        Tracker t = ApplicationController.tracker();
        t.setScreenName("Splash_Ekrani");
        t.send(new HitBuilders.AppViewBuilder().build());

        // result is true only for ConnectionResult.SUCCESS, and on failure the helper has already
        // shown its own toast.
        result = checkGooglePlayServices();

        if (result) {
            checkedInCreate = true;
            // Push registration starts on its own thread and is not awaited, so the code below
            // goes ahead whether it later succeeds or fails.
            registerForPush();
            // A new user is registered first. The GPS check and navigation then run inside the
            // callback whatever value isTrue carries; onError shows a message and goes no further.
            if (UserManager.getInstance().doesUserExist()) {

                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                // Only the GPS provider is checked; while it is off the dialog is shown and
                // nothing navigates until a later onResume finds it on.
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    buildAlertMessageNoGps();
                else {
                    // The handler is created on the main thread, so handleMessage runs there after
                    // the 500 ms delay, keeping the splash layout visible for that long.
                    Handler letUserSeeLogo = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Intent i = new Intent(SplashScreen.this, HomeActivity.class);
                            // Finishing before starting HomeActivity takes the splash off the back
                            // stack, so Back from HomeActivity does not return here.
                            finish();
                            startActivity(i);
                        }
                    };
                    letUserSeeLogo.sendEmptyMessageDelayed(0, 500);
                }
            }
            else
            {
                UserManager.getInstance().registerUser(new ManagerInterface(){
                    @Override
                    public void onResponse(boolean isTrue) {
                        // Same GPS check as the stored-user branch, repeated here because this
                        // path has to wait for registerUser to answer.
                        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                            buildAlertMessageNoGps();
                        else {
                            Handler letUserSeeLogo = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Intent i = new Intent(SplashScreen.this, HomeActivity.class);
                                    finish();
                                    startActivity(i);
                                }
                            };
                            letUserSeeLogo.sendEmptyMessageDelayed(0, 500);
                        }
                    }

                    @Override
                    public void onError() {
                        // After a failure the screen stays on the splash; a later onResume moves
                        // on only if doesUserExist has become true.
                        Toast.makeText(SplashScreen.this, "Hatalı İşlem Lütfen Tekrar Deneyiniz!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            Toast.makeText(SplashScreen.this, "Lütfen Google Play Servislerinizi Güncelleyiniz", Toast.LENGTH_SHORT).show();
            String url = "market://details?id=com.google.android.gms";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // The activity is not finished here, so coming back from the store lands on the splash
            // again and onResume re-runs the Play services check.
            startActivity(i);
        }


    }

    /**
     * Gets this install's push registration id off the main thread and hands it to sendPNS, once
     * per start.
     */
    private void registerForPush() {
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sender id comes from the gcm_sender_id string resource; register does
                    // network I/O, which is why it runs off the main thread.
                    String regid = GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_sender_id));
                    // sendPNS gets a null callback, so its outcome is not observed here.
                    WMWebService.getInstance().sendPNS(regid, null);
                } catch (IOException e) {
                    // On IOException sendPNS is skipped and the failure is only logged; nothing
                    // here retries it.
                    Log.e("TAG", "Push registration failed", e);
                }
            }
        }).start();
    }

    private boolean checkGooglePlayServices() {
        int checkGooglePlayServices = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        // Any code other than SUCCESS counts as failure, so an installed but outdated copy is
        // handled the same way as a missing one.
        if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
        /*
         * google play services is missing or update is required
         * return code could be
         * SUCCESS,
         * SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED,
         * SERVICE_DISABLED, SERVICE_INVALID.
         */
            Log.e("TAG", GooglePlayServicesUtil.getErrorString(checkGooglePlayServices));
            Toast.makeText(getApplicationContext(), "Lütfen Google Play Servislerini Güncelleyiniz", Toast.LENGTH_LONG).show();
            return false;
        } else {
            Log.i("TAG",
                    GooglePlayServicesUtil.getErrorString(checkGooglePlayServices));
        }

        return true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every later return to the foreground, so turning GPS on in settings and coming
        // back continues to HomeActivity; it waits while no user is stored.
        result = checkGooglePlayServices();
        // With no stored user nothing happens here, which leaves navigation to any registerUser
        // callback still pending from onCreate.
        if (result && !checkedInCreate && UserManager.getInstance().doesUserExist()) {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                buildAlertMessageNoGps();
            else
            {
                Handler letUserSeeLogo = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        Intent i = new Intent(SplashScreen.this,HomeActivity.class);
                        finish();
                        startActivity(i);
                    }
                };
                letUserSeeLogo.sendEmptyMessageDelayed(0,500);
            }
        }
        // Clearing the flag here means only the first onResume after onCreate is skipped; every
        // later resume runs the check.
        checkedInCreate = false;

    }

    /**
     * Builds a dialog that Back and outside touches cannot dismiss; its only button opens the
     * system location settings and leaves this activity running, so returning triggers onResume.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Lütfen Konum Servislerinizi Açınız")
                .setCancelable(false)
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }

}
