/*
 * Final step of adding a new network. It takes the network name, hardware address and chosen venue
 * from the Intent, lets the user say whether a password is needed, and submits everything through
 * the web service. After a successful add it fetches the user's location, refreshes the shared
 * Wi-Fi list around it, then closes. Every branch after the add shows the same success toast,
 * because the network is already stored by then. Only a failure of the add itself leaves the
 * screen open with an error toast.
 */
package evrivan.timboict.com.wifimap.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import evrivan.timboict.com.wifimap.Managers.WifiLocationManager;
import evrivan.timboict.com.wifimap.Managers.WifiManager;
import evrivan.timboict.com.wifimap.R;
import evrivan.timboict.com.wifimap.Service.AddWifiInterface;
import evrivan.timboict.com.wifimap.Service.ApplicationController;
import evrivan.timboict.com.wifimap.Service.ManagerInterface;
import evrivan.timboict.com.wifimap.Service.WMWebService;
import evrivan.timboict.com.wifimap.Service.WifiLocationInterface;
import evrivan.timboict.com.wifimap.Utilities.Utilities;

public class AddNewWifi extends AppCompatActivity {

    /**
     * Password status sent with the add: "1" while the password field is shown, "0" when it is
     * hidden. It starts as "1" and is changed only by the toggle listener below.
     */
    String pwDurumu ="1";
    LinearLayout pwLL;
    EditText ssidPasswordET;
    Button btnSubmitWifi;
    ProgressBar prgBr;
    TextView ssidTV;
    /**
     * isPrivateWifi is set once in onCreate: "100" on the own-location path and "200" on the venue
     * path.
     */
    String SSIDName,BSSIDName,venueName,venueJson,venueId,isPrivateWifi;
    Double venueLat,venueLon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_anew_wifi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Switch newPasswordToggle = (Switch)findViewById(R.id.hasPasswordSw);
        pwLL = (LinearLayout) findViewById(R.id.ssidPwLL);
        ssidPasswordET = (EditText)findViewById(R.id.ssidPw);
        ssidTV = (TextView)findViewById(R.id.txtSSIDName);
        btnSubmitWifi= (Button)findViewById(R.id.btnSubmitWifi);
        prgBr= (ProgressBar)findViewById(R.id.prgBr);

        Tracker t = ApplicationController.tracker();
        t.setScreenName("Yeni_Wifi_Ekleme_Ekrani");
        t.send(new HitBuilders.AppViewBuilder().build());

        SSIDName = getIntent().getStringExtra("ssidName");
        BSSIDName= getIntent().getStringExtra("bssidName");
        venueName= getIntent().getStringExtra("venueName");
        venueJson= getIntent().getStringExtra("selectedJSON");
        // Missing coordinates default to 0, so a launch without them submits the strings "0.0" for
        // latitude and longitude.
        venueLat= getIntent().getDoubleExtra("selectedLat",0);
        venueLon= getIntent().getDoubleExtra("selectedLon",0);
        // Only the venue-list path in ChooseAVenue puts selectedId and selectedJSON. The
        // own-location button omits them, so venueId and venueJson are null on that path.
        venueId= getIntent().getStringExtra("selectedId");

        toolbar.setTitle("Yeni Ekleme : "+ SSIDName);
        setSupportActionBar(toolbar);

        // venueName must be non-null, since equals is called on it. The fixed label marks the
        // own-location choice made in ChooseAVenue. In that case the label is cleared, so an empty
        // venue name is sent, and only the network name is displayed.
        if(venueName.equals("Kendi Lokasyonum")){
            ssidTV.setText(SSIDName);
            venueName="";
            isPrivateWifi="100";
        }else{
            ssidTV.setText(SSIDName+"( "+venueName +" )");
            isPrivateWifi="200";
        }

        btnSubmitWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prgBr.setVisibility(View.VISIBLE);
                // Coordinates go out as Double.toString strings with longitude first. For example,
                // lat 41.0 and lon 29.0 are sent as "29.0", then "41.0". The password is read at
                // click time and is empty if the toggle was turned off.
                WMWebService.getInstance().addWifi(venueLon.toString(),venueLat.toString(),SSIDName,ssidPasswordET.getText().toString(),pwDurumu,venueId,venueName,venueJson,BSSIDName,isPrivateWifi, new AddWifiInterface() {
                    @Override
                    public void onResponse() {
                        // The location is fetched anew rather than reusing the venue coordinates,
                        // so the refreshed list is centred on the user's position.
                        WifiLocationManager.getInstance().getUserLocation(new WifiLocationInterface() {
                            @Override
                            public void onResponse(Double lat, Double lon) {
                                // The refresh also takes longitude before latitude and uses the
                                // shared fetch radius. The sendToFacebook flag passed back is not
                                // used here.
                                WifiManager.getInstance().refreshWifiList(lon, lat, Utilities.generalFetchRadius, new ManagerInterface() {
                                    @Override
                                    public void onResponse(boolean sendToFacebook) {
                                        prgBr.setVisibility(View.GONE);
                                        Context context =getApplicationContext();
                                        CharSequence text = "Başarıyla Eklenmiştir!";
                                        int duration = Toast.LENGTH_LONG;
                                        Toast tost = Toast.makeText(context, text, duration);
                                        tost.show();
                                        finish();
                                    }
                                    // A failed refresh still reports success and closes, because
                                    // the add itself has already succeeded. Only the local list
                                    // was not updated.
                                    @Override
                                    public void onError() {
                                        prgBr.setVisibility(View.GONE);
                                        Context context =getApplicationContext();
                                        CharSequence text = "Başarıyla Eklenmiştir!";
                                        int duration = Toast.LENGTH_LONG;
                                        Toast tost = Toast.makeText(context, text, duration);
                                        tost.show();
                                        finish();
                                    }
                                });
                            }
                            @Override
                            public void onError() {
                                prgBr.setVisibility(View.GONE);
                                Context context =getApplicationContext();
                                CharSequence text = "Başarıyla Eklenmiştir!";
                                int duration = Toast.LENGTH_LONG;
                                Toast tost = Toast.makeText(context, text, duration);
                                tost.show();
                                finish();
                            }
                        });

                    }
                    @Override
                    public void onError(VolleyError error) {
                        prgBr.setVisibility(View.GONE);
                        Context context =getApplicationContext();
                        CharSequence text = "Hatalı İşlem Lütfen Tekrar Deneyiniz!";
                        int duration = Toast.LENGTH_LONG;
                        Toast kackDurumu = Toast.makeText(context, text, duration);
                        kackDurumu.show();
                    }
                });

            }
        });
        newPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hiding the field clears the typed password, so an open network is sent without one.
                if(!isChecked){
                    pwLL.setVisibility(View.GONE);
                    ssidPasswordET.setText("");
                    pwDurumu="0";
                }else {
                    pwLL.setVisibility(View.VISIBLE);
                    pwDurumu="1";
                }
            }
        });
    }
}
