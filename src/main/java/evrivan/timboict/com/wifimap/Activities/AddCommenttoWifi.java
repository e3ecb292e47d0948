/*
 * Lets the user post a text comment about one Wi-Fi point. It reads the point id and network name
 * from the launching Intent and logs a screen view. On button press it sends the comment through
 * the web service singleton while a progress bar shows. Success opens the home screen and closes
 * this one. Failure only shows an error toast, so the user can retry.
 */
package evrivan.timboict.com.wifimap.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import evrivan.timboict.com.wifimap.HomeActivity;
import evrivan.timboict.com.wifimap.R;
import evrivan.timboict.com.wifimap.Service.ApplicationController;
import evrivan.timboict.com.wifimap.Service.ManagerInterface;
import evrivan.timboict.com.wifimap.Service.WMWebService;

public class AddCommenttoWifi extends AppCompatActivity {

    /**
     * Point id read from the "PointID" extra. The comment is sent against this id as-is, which is
     * null if the extra is absent.
     */
    String selectedPOI;
    TextView wifiName;
    ProgressBar prgAddPw;
    EditText txtComment;
    Button btnComment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_commentto_wifi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Yeni Yorum Ekle");
        setSupportActionBar(toolbar);

        Tracker t = ApplicationController.tracker();
        t.setScreenName("Yorum_Ekleme_Ekrani");
        t.send(new HitBuilders.AppViewBuilder().build());

        selectedPOI = getIntent().getStringExtra("PointID");
        wifiName = (TextView)findViewById(R.id.txtSSIDName);
        // Display only: the network name is not sent with the comment.
        wifiName.setText(getIntent().getStringExtra("ssidName"));
        prgAddPw = (ProgressBar)findViewById(R.id.prgAddPw);

        txtComment = (EditText)findViewById(R.id.txtComment);
        btnComment = (Button)findViewById(R.id.btnAddComment);

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prgAddPw.setVisibility(View.VISIBLE);
                // The comment text is read when the button is pressed and sent with no length
                // check, so an empty field sends an empty comment. The callback runs later, once
                // the request completes.
                WMWebService.getInstance().sendCommenttoWifi(selectedPOI,txtComment.getText().toString(), new ManagerInterface() {
                    @Override
                    public void onResponse(boolean done) {
                        prgAddPw.setVisibility(View.GONE);
                        Context context =getApplicationContext();
                        CharSequence text = "Yorumunuz Başarıyla Eklenmiştir!";
                        int duration = Toast.LENGTH_LONG;

                        Toast tost = Toast.makeText(context, text, duration);
                        tost.show();
                        // A new HomeActivity is started, then finish() takes this screen off the
                        // back stack, so Back does not reopen the comment form.
                        Intent i=new Intent(context,HomeActivity.class);
                        startActivity(i);
                        finish();
                    }

                    @Override
                    public void onError() {
                        // On error the form stays open with the typed text intact, so pressing the
                        // button again resends it.
                        prgAddPw.setVisibility(View.GONE);
                        Context context =getApplicationContext();
                        CharSequence text = "HATALI!";
                        int duration = Toast.LENGTH_LONG;

                        Toast tost = Toast.makeText(context, text, duration);
                        tost.show();
                    }
                });
            }
        });
    }
}
