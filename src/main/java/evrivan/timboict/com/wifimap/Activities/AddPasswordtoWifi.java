/*
 * Adds another password to an existing Wi-Fi point, or marks it as open. On submit it runs two
 * local checks: a password must be typed when one is expected, and it must not match one already
 * stored on the Wifi object passed in the Intent. Each problem shows a toast. Only when both
 * checks pass does it call the web service. Success goes back to the home screen, and failure
 * leaves the form open.
 */
package evrivan.timboict.com.wifimap.Activities;

import android.content.Context;
import android.content.Intent;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import evrivan.timboict.com.wifimap.HomeActivity;
import evrivan.timboict.com.wifimap.Model.Password;
import evrivan.timboict.com.wifimap.Model.Wifi;
import evrivan.timboict.com.wifimap.R;
import evrivan.timboict.com.wifimap.Service.ApplicationController;
import evrivan.timboict.com.wifimap.Service.ManagerInterface;
import evrivan.timboict.com.wifimap.Service.WMWebService;

public class AddPasswordtoWifi extends AppCompatActivity {

    /**
     * Password status sent to the server: "1" requires non-empty text, "0" goes with a cleared
     * field. It is changed only by the switch listener.
     */
    String pwDurumu ="1";
    TextView ssidName;
    EditText ssidPw;
    LinearLayout pwLL;
    Button btnSubmitWifi;
    String selectedPOI,SSIDName,venueName,venueJson,venueId;
    Double venueLat,venueLon;
    ProgressBar prgAddPw;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_passwordto_wifi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Yeni Parola Ekle");
        setSupportActionBar(toolbar);

        Tracker t = ApplicationController.tracker();
        t.setScreenName("Sifre_Ekleme_Ekrani");
        t.send(new HitBuilders.AppViewBuilder().build());
        Switch newPasswordToggle = (Switch)findViewById(R.id.hasPasswordSw);
        pwLL = (LinearLayout) findViewById(R.id.ssidPwLL);
        prgAddPw = (ProgressBar) findViewById(R.id.prgAddPw);
        ssidPw = (EditText)findViewById(R.id.ssidPw);

        selectedPOI = getIntent().getStringExtra("PointID");
        ssidName = (TextView)findViewById(R.id.txtSSIDName);
        ssidName.setText(getIntent().getStringExtra("ssidName"));
        btnSubmitWifi= (Button)findViewById(R.id.btnSubmitWifi);
        btnSubmitWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run before deciding, so one press can show both toasts. noError only
                // ever goes from true to false.
                boolean noError = true;
                // With status "1", an empty field blocks the send. With "0", the toggle has
                // already cleared the field, and the empty password passes this check.
                if (pwDurumu.equals("1")) {
                    if (ssidPw.getText().toString().equals("")) {
                        noError = false;
                        Toast.makeText(getApplicationContext(), "Lütfen Şifreyi Giriniz.", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                Wifi selectedWifi;
                // The Wifi handed on by the detail screen must have a non-null password list. It is
                // dereferenced without a check.
                selectedWifi = (Wifi) getIntent().getSerializableExtra("selectedWifi");
                List<Password> passwords = selectedWifi.getPasswords();
                // Each stored password is compared with exact, case-sensitive equals. The loop
                // does not stop at the first match, so two equal stored entries show the toast
                // twice. With status "0" the empty text is compared too, so a stored empty
                // password would block the send.
                for(int i=0; i<passwords.size(); i++){
                    if(passwords.get(i).getPassword().equals(ssidPw.getText().toString())){
                        noError = false;
                        Toast.makeText(AddPasswordtoWifi.this, "Bu şifre zaten daha önce kayıt edilmiş", Toast.LENGTH_SHORT).show();
                    }
                }

                if(noError) {
                    prgAddPw.setVisibility(View.VISIBLE);
                    // selectedPOI comes from the "PointID" extra and identifies the point. The
                    // password is read from the field again at this moment.
                    WMWebService.getInstance().addPasswordToWifi(selectedPOI, ssidPw.getText().toString(), pwDurumu, new ManagerInterface() {
                        @Override
                        public void onResponse(boolean done) {
                            prgAddPw.setVisibility(View.GONE);
                            Context context = getApplicationContext();
                            CharSequence text = "Şifreniz Başarıyla Eklenmiştir!";
                            int duration = Toast.LENGTH_LONG;

                            Toast tost = Toast.makeText(context, text, duration);
                            tost.show();
                            // Home is started and this screen is finished, so Back does not return
                            // to the form.
                            Intent i = new Intent(context, HomeActivity.class);
                            startActivity(i);
                            finish();
                        }

                        @Override
                        public void onError() {
                            prgAddPw.setVisibility(View.GONE);
                            Context context = getApplicationContext();
                            CharSequence text = "HATALI!";
                            int duration = Toast.LENGTH_LONG;

                            Toast tost = Toast.makeText(context, text, duration);
                            tost.show();
                        }
                    });
                }


            }
        });
        newPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off hides and clears the field, so no leftover text is sent
                // with status "0". Turning it on shows the empty field again.
                if(!isChecked){
                    pwLL.setVisibility(View.GONE);
                    pwDurumu="0";
                    ssidPw.setText("");
                }else {
                    pwLL.setVisibility(View.VISIBLE);
                    pwDurumu="1";
                }
            }
        });
    }
}
