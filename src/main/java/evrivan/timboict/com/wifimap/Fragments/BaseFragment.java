/*
 * Fragment base type carrying one public title string; MainPageFragment extends it.
 */
package evrivan.timboict.com.wifimap.Fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    public String baseFragmentTitle;
}
