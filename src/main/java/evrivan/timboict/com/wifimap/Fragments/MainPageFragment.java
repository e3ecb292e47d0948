/*
 * Shows nearby Wifi points as a list or on a map, with a radio group flipping a ViewFlipper
 * between the two. The list path runs refreshContent and then refreshWifis, which gets the user's
 * position, has WifiManager reload its shared list and binds a new WifiListAdapter to it; row
 * clicks index that same list. The map path starts in initializeMap, which creates allMarkersMap
 * and sets the map listeners, after which refreshWifiList fetches points from WMWebService around
 * the user or the camera target and rebuilds the markers. onResume also toggles a GPS hint and an
 * offer to add the connected network.
 */
package evrivan.timboict.com.wifimap.Fragments;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evrivan.timboict.com.wifimap.Activities.ChooseAVenue;
import evrivan.timboict.com.wifimap.Activities.WifiDetail;
import evrivan.timboict.com.wifimap.Adapters.WifiListAdapter;
import evrivan.timboict.com.wifimap.Managers.UserManager;
import evrivan.timboict.com.wifimap.Managers.WifiLocationManager;
import evrivan.timboict.com.wifimap.Managers.WifiManager;
import evrivan.timboict.com.wifimap.Model.Wifi;
import evrivan.timboict.com.wifimap.R;
import evrivan.timboict.com.wifimap.Service.ApplicationController;
import evrivan.timboict.com.wifimap.Service.GetWifiListInterface;
import evrivan.timboict.com.wifimap.Service.ManagerInterface;
import evrivan.timboict.com.wifimap.Service.WMWebService;
import evrivan.timboict.com.wifimap.Service.WifiLocationInterface;
import evrivan.timboict.com.wifimap.Service.checkWifibssidInterface;
import evrivan.timboict.com.wifimap.Utilities.Utilities;

public class MainPageFragment extends BaseFragment {
    private static final String ARG_TITLE = "TITlE";
    /**
     * Static, so the inflated layout outlives a single fragment instance and is shared by all of
     * them; onCreateView detaches it from an old parent before inflating again.
     */
    private static View view;
    InterstitialAd mInterstitialAd;
    ListView listeV;
    WifiListAdapter adaptorumuz;
    RelativeLayout loadBarRL;
    ProgressBar progressbarmv, progressbarmvSpn;
    TextView statusTV;
    SwipeRefreshLayout srl;
    /**
     * Marker whose info window is currently open, or null; onMarkerClick uses it so that a second
     * tap on the same marker closes its window.
     */
    Marker lastOpenned = null;
    TextView txtNoWifi, locSerc;
    LinearLayout wifiOfferLL;
    Button btnWifAddLL;
    private String title;
    /**
     * Maps each map marker to its Wifi so an info-window click can open that Wifi's details; it is
     * created only in initializeMap, so addMarkerToMap and refreshWifiList need that method to
     * have run first.
     */
    private Map<Marker, Wifi> allMarkersMap;
    private OnFragmentInteractionListener mListener;
    private GoogleMap mMap;

    /**
     * Stores the title under ARG_TITLE in the arguments bundle; onViewCreated reads it back into
     * title.
     */
    public static MainPageFragment newInstance(String param1) {
        MainPageFragment fragment = new MainPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A previously inflated view may still be attached to a parent from an earlier instance,
        // and it is removed from that parent before the layout is inflated again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            view = inflater.inflate(R.layout.fragment_main_page, container, false);
        } catch (InflateException e) {

        }
        // locSerc and wifiOfferLL found here are used later by onResume, and txtNoWifi by
        // refreshWifis; the add button runs addWifi.
        locSerc = (TextView) view.findViewById(R.id.locSerc);
        wifiOfferLL = (LinearLayout) view.findViewById(R.id.wifiOfferToAddLL);
        txtNoWifi = (TextView) view.findViewById(R.id.txtWifiListYoktur);
        btnWifAddLL = (Button) view.findViewById(R.id.btnWifAddLL);
        btnWifAddLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWifi();
            }
        });
        return view;
    }

    /**
     * Waits 500 ms on a Handler for the calling thread, then reloads the list and stops the swipe
     * spinner whether the reload succeeds or fails, so the indicator is also cleared after an
     * error.
     */
    private void refreshContent() {

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                refreshWifis(new ManagerInterface() {
                    @Override
                    public void onResponse(boolean done) {
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onError() {
                        srl.setRefreshing(false);
                    }
                });

            }
        }, 500);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // title stays null when the fragment was created without arguments, for example without
        // newInstance.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
        }
        listeV = (ListView) getView().findViewById(R.id.listeListW);
        loadBarRL = (RelativeLayout) getView().findViewById(R.id.loadBarRL);
        progressbarmv = (ProgressBar) getView().findViewById(R.id.progressbarmv);
        statusTV = (TextView) getView().findViewById(R.id.statusTV);

        // The AdView is looked up in the host activity's layout, not in this fragment's view.
        AdView mAdView = (AdView) getActivity().findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });


        // The GoogleMap comes from the SupportMapFragment nested in this fragment's layout,
        // reached through the child fragment manager.
        mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();

        srl = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
        RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.radioGroup);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        // Posting the call defers it until the layout is attached, so the swipe indicator shows
        // during the first load started just below.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);

            }
        });
        // Initial list load; refreshContent's callbacks turn off the indicator that was set above.
        refreshContent();

        listeV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The row position indexes WifiManager's list directly, which matches the rows
                // only because refreshWifis builds the adapter from that same list.
                Intent intent = new Intent(getActivity().getApplicationContext(), WifiDetail.class);
                final Wifi selectedWifi = WifiManager.getInstance().getWirelessList().get(position);
                intent.putExtra("selectedWifi", selectedWifi);
                startActivity(intent);
            }

        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing the list reloads it with no-op callbacks and flips forward; choosing
                // the map sets up the map and flips back. Exceptions from initializeMap are
                // printed, and the flip still happens.
                switch (checkedId) {
                    case R.id.btnList:
                        ApplicationController.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Wifi_Listesi_Liste")
                                .setAction("Wifi_Listesi_Liste_Tiklandi")
                                .build());
                        refreshWifis(new ManagerInterface() {
                            @Override
                            public void onResponse(boolean done) {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                        ViewFlipper wfp = (ViewFlipper) getView().findViewById(R.id.changeableFlipper);
                        wfp.showNext();
                        break;
                    case R.id.btnMap:
                        ApplicationController.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Wifi_Listesi_Harita")
                                .setAction("Wifi_Listesi_Harita_Tiklandi")
                                .build());

                        try {
                            initializeMap();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ViewFlipper wfpa = (ViewFlipper) getView().findViewById(R.id.changeableFlipper);
                        wfpa.showPrevious();
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        TelephonyManager tm = (TelephonyManager) getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.getDeviceId();
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The hint shown while the GPS provider is off opens the system location settings when
        // tapped.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locSerc.setVisibility(View.VISIBLE);
        } else {
            locSerc.setVisibility(View.GONE);
        }
        locSerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        // When a Wifi is connected, the server is asked whether this SSID and BSSID is known for
        // the current user: a "true" answer hides the add offer, any other answer shows it, and an
        // error leaves it as it was.
        if (WifiManager.getInstance().doIConnectAnyWifi(getContext())) {
            String ssid = WifiManager.getInstance().getConnectedSSID(getContext());
            String bssid = WifiManager.getInstance().getConnectedBSSID(getContext());
            WMWebService.getInstance().checkWifibssid(UserManager.getInstance().getUser().getUserid(), ssid, bssid, new checkWifibssidInterface() {
                @Override
                public void onResponse(String result) {
                    if (result.equals("true")) {
                        wifiOfferLL.setVisibility(View.GONE);
                    } else {
                        wifiOfferLL.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        } else {
            wifiOfferLL.setVisibility(View.GONE);
        }
        wifiOfferLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiOfferLL.setVisibility(View.GONE);
            }
        });
        // Runs on every resume; on first display this comes in addition to the refresh scheduled
        // in onViewCreated, so two delayed reloads are queued.
        refreshContent();
    }

    /**
     * Gets the user's location, loads Wifis within 1.0 around it and rebinds the list. If the
     * location lookup fails, man.onError is called.
     */
    public void refreshWifis(final ManagerInterface man) {
        WifiLocationManager.getInstance().getUserLocation(new WifiLocationInterface() {
            @Override
            public void onResponse(Double lat, Double lon) {
                // WifiManager.refreshWifiList takes longitude before latitude.
                WifiManager.getInstance().refreshWifiList(lon, lat, Utilities.generalFetchRadius, new ManagerInterface() {
                    @Override
                    public void onResponse(boolean done) {
                        // An empty result shows the no-Wifi text; in both cases a new adapter is
                        // bound to the refreshed list, replacing the previous one, and only then
                        // is man told of success.
                        if (WifiManager.getInstance().getWirelessList().size() == 0) {
                            txtNoWifi.setVisibility(View.VISIBLE);
                        } else {
                            txtNoWifi.setVisibility(View.GONE);
                        }
                        adaptorumuz = new WifiListAdapter(getActivity().getApplicationContext(), 0, WifiManager.getInstance().getWirelessList());
                        listeV.setAdapter(adaptorumuz);
                        man.onResponse(true);
                    }

                    @Override
                    public void onError() {
                        man.onError();
                    }
                });
            }

            @Override
            public void onError() {
                man.onError();
            }
        });
    }

    /**
     * SSID and BSSID are read before the location request, so the Intent for ChooseAVenue carries
     * the network that was connected at tap time, together with lat and lon as Double extras;
     * without a connection or a location, a long toast is shown instead.
     */
    public void addWifi() {
        if (WifiManager.getInstance().doIConnectAnyWifi(getContext())) {
            final String ssid = WifiManager.getInstance().getConnectedSSID(getContext());
            final String bssid = WifiManager.getInstance().getConnectedBSSID(getContext());
            WifiLocationManager.getInstance().getUserLocation(new WifiLocationInterface() {
                @Override
                public void onResponse(Double lat, Double lon) {
                    Intent intent = new Intent(getContext(), ChooseAVenue.class);
                    intent.putExtra("SSIDName", ssid);
                    intent.putExtra("BSSIDName", bssid);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lon", lon);
                    startActivity(intent);
                }

                @Override
                public void onError() {
                    Toast.makeText(getContext(), "Lokasyonunuz Alınamamıştır", Toast.LENGTH_LONG).show();
                }
            });


        } else {
            Toast.makeText(getContext(), "Wireless noktası ekleyebilmek için Wireless ağına bağlı olmanız gerekmektedir.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Centres the camera on loc at Utilities.generalZoomLevel, animating over 1000 ms when asked,
     * with empty finish and cancel callbacks.
     */
    public void zoomToLocation(LatLng loc, boolean animation) {
        if (animation) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, Utilities.generalZoomLevel), 1000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, Utilities.generalZoomLevel));
        }
    }


    /**
     * Adds one marker with the Wifi's SSID as title and venue name as snippet, and records it in
     * allMarkersMap, which must already exist; location display is switched on at each call.
     */
    public void addMarkerToMap(Wifi wifi) {
        LatLng loc = new LatLng(wifi.getLatitude(), wifi.getLongitude());
        Marker customMarker = mMap.addMarker(new MarkerOptions()
                .position(loc)
                .title(wifi.getSsid())
                .snippet(wifi.getPoiName())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.markericonwm)));
        mMap.setMyLocationEnabled(true);
        allMarkersMap.put(customMarker, wifi);
    }

    private void initializeMap() {
        // Hides the loading bar and starts a fresh marker map; each call resets the marker-to-Wifi
        // lookup and registers the listeners below again.
        loadBarRL.setVisibility(View.GONE);
        allMarkersMap = new HashMap<>();
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (lastOpenned != null) {
                    lastOpenned.hideInfoWindow();
                    if (lastOpenned.equals(marker)) {
                        lastOpenned = null;
                        return true;
                    }
                }
                marker.showInfoWindow();
                lastOpenned = marker;
                return true;
            }
        });
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Wifi wifi = allMarkersMap.get(marker);
                Intent intent = new Intent(getActivity().getApplicationContext(), WifiDetail.class);
                intent.putExtra("selectedWifi", wifi);
                startActivity(intent);
            }
        });
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                // Below the allowed zoom, all markers are removed and the loading bar shows a zoom
                // hint; at or above it, points are fetched around the new camera centre, once per
                // camera change.
                if (cameraPosition.zoom < Utilities.allowedZoomLevel) {
                    mMap.clear();
                    allMarkersMap.clear();
                    statusTV.setText("Wifi listesini görmek için zoom yapınız.");
                    loadBarRL.setVisibility(View.VISIBLE);
                } else {
                    loadBarRL.setVisibility(View.GONE);
                    refreshWifiList(cameraPosition.target.longitude, cameraPosition.target.latitude, new GetWifiListInterface() {
                        @Override
                        public void onResponse(List<Wifi> wifiList) {

                        }

                        @Override
                        public void onError(VolleyError error) {

                        }
                    });
                }
            }
        });
        // The first view centres on the user's position, or on Utilities.customLocation when that
        // position cannot be found, and loads points there.
        WifiLocationManager.getInstance().getUserLocation(new WifiLocationInterface() {
            @Override
            public void onResponse(Double lat, Double lon) {
                LatLng myLocation = new LatLng(lat, lon);
                zoomToLocation(myLocation, true);
                refreshWifiList(lon, lat, new GetWifiListInterface() {
                    @Override
                    public void onResponse(List<Wifi> wifiList) {

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            }

            @Override
            public void onError() {
                LatLng myLocation = Utilities.customLocation;
                zoomToLocation(myLocation, true);
                refreshWifiList(myLocation.longitude, myLocation.latitude, new GetWifiListInterface() {
                    @Override
                    public void onResponse(List<Wifi> wifiList) {

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            }
        });


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Fetches Wifis within 2.0 of the given point, passing "100" as is, and replaces all markers.
     * Without a stored user no request is made, the loading bar is hidden again and
     * managerInterface is never called.
     */
    public void refreshWifiList(final double longitude, final double latitude, final GetWifiListInterface managerInterface) {
        // The loading bar is shown with a status text before the request; both the success and the
        // error outcome hide it again.
        loadBarRL.setVisibility(View.VISIBLE);
        statusTV.setText("Wifi noktaları getiriliyor");
        if (UserManager.getInstance().doesUserExist()) {
            WMWebService serviceManager = WMWebService.getInstance();
            serviceManager.getWifiList(longitude, latitude, Utilities.mapFetchRadius, UserManager.getInstance().getUser().getUserid(), Utilities.mapLimit, new GetWifiListInterface() {
                @Override
                public void onResponse(final List<Wifi> wifiList) {
                    loadBarRL.setVisibility(View.GONE);
                    // Both the map and allMarkersMap are cleared before markers are added, so only
                    // markers from the latest response remain; an empty list leaves the map
                    // without markers.
                    mMap.clear();
                    allMarkersMap.clear();
                    for (Wifi wifi : wifiList) {
                        addMarkerToMap(wifi);
                    }
                    managerInterface.onResponse(wifiList);
                }

                @Override
                public void onError(VolleyError error) {
                    // On failure the markers from the previous load are kept; only the bar is
                    // hidden before the error is passed on.
                    loadBarRL.setVisibility(View.GONE);
                    managerInterface.onError(error);
                }
            });
        } else {
            loadBarRL.setVisibility(View.GONE);
        }
    }

    /**
     * Callback type for the host; the fragment keeps it in mListener and drops it in onDetach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
