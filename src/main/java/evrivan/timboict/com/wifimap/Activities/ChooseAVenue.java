/*
 * First step of adding a network. Given the network name, hardware address and a position from the
 * Intent, it asks the web service for venues near that position and lists them. Picking a venue
 * opens AddNewWifi with that venue's coordinates, id, JSON and name, then closes this screen. The
 * own-location button instead opens AddNewWifi with the Intent position and a fixed venue label.
 */
package evrivan.timboict.com.wifimap.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import evrivan.timboict.com.wifimap.Adapters.VenueListAdapter;
import evrivan.timboict.com.wifimap.Managers.UserManager;
import evrivan.timboict.com.wifimap.Model.Venues;
import evrivan.timboict.com.wifimap.R;
import evrivan.timboict.com.wifimap.Service.ApplicationController;
import evrivan.timboict.com.wifimap.Service.WMWebService;
import evrivan.timboict.com.wifimap.Service.getNearestPoiListener;

public class ChooseAVenue extends AppCompatActivity {
    VenueListAdapter venueAdapter;
    ListView listeVenu;
    ProgressBar prgBr;
    String SSIDName,BSSIDName;
    Double lat,lon;
    Button btnCurrentLoc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_avenue);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Mekan Seçiniz:");
        setSupportActionBar(toolbar);
        SSIDName=getIntent().getStringExtra("SSIDName");
        BSSIDName=getIntent().getStringExtra("BSSIDName");
        // Absent coordinates default to 0, so both the venue query and the own-location path would
        // then use 0,0.
        lat=getIntent().getDoubleExtra("lat",0);
        lon=getIntent().getDoubleExtra("lon",0);

        Tracker t = ApplicationController.tracker();
        t.setScreenName("Wifi_Ekleme_Bolge_Secimi_Ekrani");
        t.send(new HitBuilders.AppViewBuilder().build());

        prgBr= (ProgressBar) findViewById(R.id.prgAddPw);
        btnCurrentLoc= (Button)findViewById(R.id.btnCurrentLoc);
        // This path puts neither selectedId nor selectedJSON. AddNewWifi recognises it by the
        // fixed venue label, so the text here must match the one compared there. This screen is
        // not finished, so Back returns to it.
        btnCurrentLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddNewWifi.class);
                intent.putExtra("ssidName", SSIDName);
                intent.putExtra("bssidName", BSSIDName);
                intent.putExtra("selectedLat", lat);
                intent.putExtra("selectedLon", lon);
                intent.putExtra("venueName", "Kendi Lokasyonum");
                startActivity(intent);
            }
        });
        prgBr.setVisibility(View.VISIBLE);
        // UserManager must already hold a user, because getUser() is dereferenced at once. The
        // list view and its click handler are only wired when the response arrives, so until then
        // only the own-location button works.
        WMWebService.getInstance().getVenues(UserManager.getInstance().getUser().getUserid(), lat, lon, new getNearestPoiListener() {
            @Override
            public void onResponse(final List<Venues> venues) {
                prgBr.setVisibility(View.GONE);

                listeVenu = (ListView) findViewById(R.id.venuesListW);
                // The adapter and the click handler share the same venues list, so a list position
                // maps straight to venues.get(position).
                VenueListAdapter adaptorumuz = new VenueListAdapter(getApplicationContext(), 0, venues);
                listeVenu.setAdapter(adaptorumuz);

                listeVenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapter, View v, int position,
                                            long arg3) {
                        Intent intent = new Intent(getApplicationContext(), AddNewWifi.class);
                        intent.putExtra("ssidName", SSIDName);
                        intent.putExtra("bssidName", BSSIDName);
                        Venues selectedVenue = venues.get(position);
                        intent.putExtra("selectedLat", selectedVenue.getLat());
                        intent.putExtra("selectedId", selectedVenue.getId());
                        intent.putExtra("selectedLon", selectedVenue.getLon());
                        intent.putExtra("selectedJSON", selectedVenue.getJson());
                        intent.putExtra("venueName", selectedVenue.getName());
                        startActivity(intent);

                        // Finishing after a venue pick means Back from AddNewWifi skips this list.
                        finish();

                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                // On error nothing is listed, and only the own-location button remains usable.
                prgBr.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Hatalı İşlem Lütfen Tekrar Deneyiniz!", Toast.LENGTH_LONG).show();
            }
        });

    }
}
