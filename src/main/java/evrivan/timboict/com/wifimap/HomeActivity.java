/*
 * Builds the home screen: it inflates the layout, titles the toolbar with the app name and makes
 * it the action bar. It then puts a MainPageFragment, created with that same title, into the
 * container view.
 */
package evrivan.timboict.com.wifimap;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import evrivan.timboict.com.wifimap.Fragments.MainPageFragment;

/**
 * Home screen: the toolbar, the nearby list and map of MainPageFragment, and the banner ad.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        String title = getString(R.string.app_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // This runs only on a first creation. After a recreation the fragment manager restores the
        // fragment itself, and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MainPageFragment.newInstance(title))
                    .commit();
        }
    }
}
