/*
 * Shows one wifi point passed in the "selectedWifi" extra and lets the user act on it: share it as
 * text, vote it up or down, open screens to add a password or comment, read its comments, and join
 * the network with one of its stored passwords. A vote goes to WMWebService and, once the service
 * responds, is recorded in WifiManager. didIVoteWifi then hides both vote buttons the next time
 * this screen is created, and the user is sent back to HomeActivity. Tapping a password asks for
 * confirmation, then saves and enables a network configuration through the system wifi service. A
 * radio group flips a ViewFlipper between the password and comment lists.
 */
package evrivan.timboict.com.wifimap.Activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import evrivan.timboict.com.wifimap.Adapters.CommentListAdapter;
import evrivan.timboict.com.wifimap.Adapters.PasswordListAdapter;
import evrivan.timboict.com.wifimap.HomeActivity;
import evrivan.timboict.com.wifimap.Managers.WifiManager;
import evrivan.timboict.com.wifimap.Model.Wifi;
import evrivan.timboict.com.wifimap.R;
import evrivan.timboict.com.wifimap.Service.ApplicationController;
import evrivan.timboict.com.wifimap.Service.ManagerInterface;
import evrivan.timboict.com.wifimap.Service.WMWebService;

public class WifiDetail extends AppCompatActivity {

    ImageButton btnShare, btnLike, addCommentorPw, btnDislike;
    TextView txtPwList, txtComment;

    /**
     * Every listener reads this object, and onCreate uses its SSID straight away, so the activity
     * needs the "selectedWifi" extra to be present.
     */
    Wifi givenResult;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_detail);


        givenResult = (Wifi) getIntent().getSerializableExtra("selectedWifi");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(givenResult.getSsid());
        setSupportActionBar(toolbar);

        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnLike = (ImageButton) findViewById(R.id.btnLike);
        addCommentorPw = (ImageButton) findViewById(R.id.addCommentorPw);
        btnDislike = (ImageButton) findViewById(R.id.btnDislike);

        txtPwList = (TextView) findViewById(R.id.listPasswordsTxt);
        txtComment = (TextView) findViewById(R.id.listCommentTw);

        Tracker t = ApplicationController.tracker();
        t.setScreenName("Wifi_Detay_Ekrani");
        t.send(new HitBuilders.AppViewBuilder().build());

        addCommentorPw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // openContextMenu only shows a menu for a view registered for context menus;
                // onCreateContextMenu then supplies the items.
                registerForContextMenu(addCommentorPw);
                openContextMenu(v);

            }
        });

        btnShare.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        ApplicationController.tracker().send(new HitBuilders.EventBuilder().setCategory("Wifi_Haritasi_Paylas").setAction("Harita_Paslas_Tiklandi").build());

                        intent.setType("text/plain");
                        // The shared text names the point by getPoiName, not by its SSID.
                        intent.putExtra(Intent.EXTRA_TEXT, "Burada ( " + givenResult.getPoiName() + " ) Ücretsiz İnternete Bağlandım. Sende İndir Bağlan. \ndownloads.example/android");
                        startActivity(Intent.createChooser(intent, "Share"));

                    }
                });

        btnLike.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Like sends "200" with the point id; the dislike listener below sends
                        // "100" to the same call. onResponse ignores isSuccessful, so any response
                        // counts as a recorded vote.
                        WMWebService.getInstance().likeOrDisLike(givenResult.getPointid(), "200", new ManagerInterface() {
                            @Override
                            public void onResponse(boolean isSuccessful) {
                                Context context = getApplicationContext();
                                CharSequence text = "Beğeni Yorumunuz Alınmıştır.";
                                int duration = Toast.LENGTH_LONG;

                                Toast tost = Toast.makeText(context, text, duration);
                                tost.show();
                                // The vote is stored locally under getId, not under getPointid as
                                // used for the server call, and getId is what didIVoteWifi checks
                                // in onCreate.
                                WifiManager.getInstance().voteWifi(givenResult.getId());
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                // HomeActivity is started and this screen finished, so this
                                // instance cannot be voted from again.
                                startActivity(intent);
                                finish();
                                ApplicationController.tracker().send(new HitBuilders.EventBuilder().setCategory("Wifi_Haritasi_Begeni").setAction("Wifi_Bolgesi_Begenilmesi_Tiklandi").build());


                            }

                            @Override
                            public void onError() {
                                Context context = getApplicationContext();
                                CharSequence text = "HATA!";
                                int duration = Toast.LENGTH_LONG;

                                Toast tost = Toast.makeText(context, text, duration);
                                tost.show();
                            }
                        });


                    }
                });

        // Visibility is decided once, in onCreate, from the local record only; the listeners are
        // still attached but cannot be reached while the buttons are gone.
        boolean hasVoted=WifiManager.getInstance().didIVoteWifi(givenResult.getId());
        if (hasVoted)
        {
            btnLike.setVisibility(View.GONE);
            btnDislike.setVisibility(View.GONE);
        }
        else
        {
            btnLike.setVisibility(View.VISIBLE);
            btnDislike.setVisibility(View.VISIBLE);
        }

        btnDislike.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same flow as the like, except that the analytics event is sent first and
                        // voteWifi runs before the toast is shown.
                        WMWebService.getInstance().likeOrDisLike(givenResult.getPointid(), "100", new ManagerInterface() {
                            @Override
                            public void onResponse(boolean isSuccessful) {
                                ApplicationController.tracker().send(new HitBuilders.EventBuilder().setCategory("Wifi_Haritasi_Begeni").setAction("Wifi_Bolgesi_BEGENILMEME_Tiklandi").build());
                                Context context = getApplicationContext();
                                CharSequence text = "Beğenme Yorumunuz Alınmıştır.";
                                int duration = Toast.LENGTH_LONG;
                                WifiManager.getInstance().voteWifi(givenResult.getId());
                                Toast tost = Toast.makeText(context, text, duration);
                                tost.show();

                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(intent);
                                finish();

                            }

                            @Override
                            public void onError() {
                                Context context = getApplicationContext();
                                CharSequence text = "HATA!";
                                int duration = Toast.LENGTH_LONG;

                                Toast tost = Toast.makeText(context, text, duration);
                                tost.show();
                            }
                        });
                    }
                }


        );
        // Each list's empty-state label is shown only when that list has no items; both lists must
        // be non-null for these size checks.
        if (givenResult.getComments().size() == 0) {
            txtComment.setVisibility(View.VISIBLE);
        } else {
            txtComment.setVisibility(View.GONE);

        }
        if (givenResult.getPasswords().size() == 0) {
            txtPwList.setVisibility(View.VISIBLE);
        } else {
            txtPwList.setVisibility(View.GONE);
        }
        final ListView passwordsList = (ListView) findViewById(R.id.passwordsList);
        // The adapter wraps the same list that onItemClick indexes by position, so a tapped row
        // maps to its own password.
        PasswordListAdapter adaptorumuz = new PasswordListAdapter(getApplicationContext(), 0, givenResult.getPasswords());
        passwordsList.setAdapter(adaptorumuz); // Listeye adaptorumuzu ekliyoruz.
        final WifiDetail detail = this;
        passwordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final String password = givenResult.getPasswords().get(position).getPassword();
                ApplicationController.tracker().send(new HitBuilders.EventBuilder().setCategory("Wifi_Sifresine_Baglanma").setAction("Wifi_Sifresine_Baglanma_Tiklandi").build());

                // Connecting needs wifi switched on; otherwise only a toast is shown and no dialog
                // opens.
                if (!WifiManager.getInstance().doIEnabledWifi(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "Wireless'ınızın açık olması gerekmektedir.", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is built on the activity itself because a dialog window cannot be
                    // hosted by the application context used elsewhere.
                    AlertDialog.Builder builder = new AlertDialog.Builder(detail);
                    builder.setMessage(givenResult.getSsid() + " SSID'sine " + password + " şifresiyle bağlanmak istediğinize emin misiniz?")
                            .setCancelable(false)
                            .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    String networkMac = givenResult.getBssid();
                                    String networkSSID = givenResult.getSsid();

                                    String networkPass = password;

                                    WifiConfiguration conf = new WifiConfiguration();
                                    // For plain-text values, WifiConfiguration expects SSID and
                                    // preSharedKey wrapped in double quotes; for example SSID Cafe
                                    // with password abc12345 becomes "Cafe" and "abc12345", quotes
                                    // included.
                                    conf.SSID = "\"" + networkSSID + "\"";   // Please note the quotes. String should contain ssid in quotes
                                    // Setting BSSID ties the saved network to this point's access
                                    // point rather than to any network with the same SSID.
                                    conf.BSSID = networkMac;

                                    conf.preSharedKey = "\"" + networkPass + "\"";

                                    android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) detail.getSystemService(Context.WIFI_SERVICE);
                                    // addNetwork returns -1 on failure, in which case the loop
                                    // below matches nothing and no connection is attempted.
                                    int netId = wifiManager.addNetwork(conf);
                                    // The saved networks are scanned for the entry just added, so
                                    // an older one saved under the same SSID is not the one used.
                                    List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                                    for (WifiConfiguration i : list) {
                                        if (i.networkId == netId) {
                                            // disconnect drops the current network, and
                                            // enableNetwork with true disables the other saved
                                            // networks so the system tries this one.
                                            wifiManager.disconnect();
                                            wifiManager.enableNetwork(i.networkId, true);

                                            break;
                                        }
                                    }

                                }
                            })
                            .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Cancelling only closes the dialog; the wifi state is left as
                                    // it was.
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // The checked button's id picks the branch; any other id does nothing.
                        switch (i) {
                            case R.id.btnPws:
                                ApplicationController.tracker().send(new HitBuilders.EventBuilder().setCategory("Wifi_Detay_Pw").setAction("Wifi_Detay_Pw_Tiklandi").build());

                                ViewFlipper wfp = (ViewFlipper) findViewById(R.id.changeableFlipper);
                                // showNext and showPrevious move relative to the flipper's current
                                // child, so which list appears depends on that position rather
                                // than on a fixed index.
                                wfp.showNext();
                                break;
                            case R.id.btnComment:
                                ApplicationController.tracker().send(new HitBuilders.EventBuilder().setCategory("Wifi_Comment").setAction("Wifi_Detay_Comment_Tiklandi").build());

                                final ListView commentsList = (ListView) findViewById(R.id.commentsList);
                                // The comments adapter is created only here, afresh on each check
                                // of btnComment, so the comment list has no adapter until that
                                // button is chosen.
                                CommentListAdapter adaptorumuz = new CommentListAdapter(getApplicationContext(), 0, givenResult.getComments());
                                commentsList.setAdapter(adaptorumuz); // Listeye adaptorumuzu ekliyoruz.
                                ViewFlipper wfpa = (ViewFlipper) findViewById(R.id.changeableFlipper);
                                wfpa.showPrevious();
                                break;
                        }
                    }
                }
        );


    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle("Seçim Yapınız");//groupId, itemId, order, title
        // Both items get the clicked view's id, so onContextItemSelected tells them apart by title
        // alone.
        menu.add(0, v.getId(), 0, "Parola Ekle");
        menu.add(0, v.getId(), 0, "Yorum Ekle");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // These titles must match the literals added in onCreateContextMenu; rename them in both
        // places together.
        if (item.getTitle() == "Parola Ekle") {
            Intent intent = new Intent(this, AddPasswordtoWifi.class);
            intent.putExtra("PointID", givenResult.getPointid());
            intent.putExtra("ssidName", givenResult.getSsid());
            // Only the password screen also receives the whole Wifi object; the comment screen
            // gets just the point id and SSID.
            intent.putExtra("selectedWifi", givenResult);
            startActivity(intent);
        } else if (item.getTitle() == "Yorum Ekle") {
            Intent intent = new Intent(this, AddCommenttoWifi.class);
            intent.putExtra("PointID", givenResult.getPointid());
            intent.putExtra("ssidName", givenResult.getSsid());
            startActivity(intent);
        } else {
            // Returning false for any other item lets the default context-menu handling continue.
            return false;
        }
        return true;
    }

}
