/*
 * Holds the in-memory list of wifi points and answers questions about votes and the device's wifi
 * state. refreshWifiList needs a stored user from UserManager, asks WMWebService for nearby points
 * and replaces wirelessList, which getWifiDetailById then searches. Votes are a list of wifi ids
 * in the private preferences file "YourApp", written by writeList and read by readList under a key
 * prefix. The remaining methods query the Android connectivity and wifi system services through
 * the caller's Context about the current connection.
 */
package evrivan.timboict.com.wifimap.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import evrivan.timboict.com.wifimap.Model.Password;
import evrivan.timboict.com.wifimap.Model.Venues;
import evrivan.timboict.com.wifimap.Model.Wifi;
import evrivan.timboict.com.wifimap.Service.ApplicationController;
import evrivan.timboict.com.wifimap.Service.GetWifiListInterface;
import evrivan.timboict.com.wifimap.Service.ManagerInterface;
import evrivan.timboict.com.wifimap.Service.WMWebService;
import evrivan.timboict.com.wifimap.Utilities.Utilities;

public class WifiManager {

    private WMWebService serviceManager;
    /**
     * Starts empty and is replaced wholesale by setWirelessList, so getWifiDetailById always
     * searches the most recently set list.
     */
    private List<Wifi> wirelessList;
    /**
     * Plain holders for other code: venuesList stays null and location stays null until their
     * setters are called.
     */
    private List<Venues> venuesList;
    private List<Password> passwordList;
    private Location location;
    private static WifiManager manager;

    public static WifiManager getInstance(){
        if (manager==null)
            manager = new WifiManager();
        return manager;
    }

    public WifiManager() {
        serviceManager = WMWebService.getInstance();
        wirelessList = new ArrayList<Wifi>();
    }

    /**
     * Without a stored user, onError is called at once and no request is sent; the result count is
     * capped by Utilities.listLimit.
     */
    public void refreshWifiList(double longitude, double latitude, double radius,final ManagerInterface managerInterface){
        if (UserManager.getInstance().doesUserExist()) {
            // getUser reads the user file a second time here to get the id.
            serviceManager.getWifiList(longitude, latitude, radius, UserManager.getInstance().getUser().getUserid(), Utilities.listLimit, new GetWifiListInterface() {
                @Override
                public void onResponse(List<Wifi> wifiList) {
                    // The list is replaced before signalling, so a getWirelessList call inside
                    // onResponse sees the new data.
                    setWirelessList(wifiList);
                    managerInterface.onResponse(true);
                }

                @Override
                public void onError(VolleyError error) {
                    managerInterface.onError();
                }
            });
        }else
        {
            managerInterface.onError();
        }
    }

    /**
     * Linear search by pointid; returns null when nothing matches, including before the first
     * refresh.
     */
    public Wifi getWifiDetailById(String pointID){
        for (Wifi wifi : wirelessList) {
            if (wifi.getPointid().equals(pointID)) {
                return wifi;
            }
        }
        return null;
    }
    /**
     * Scans the ids that voteWifi stored under the prefix "voteCounts".
     */
    public boolean didIVoteWifi(String wifiID){


        List<String> voteList=readList("voteCounts");

        for (int i=0; i<voteList.size(); i++){
            if (voteList.get(i).equals(wifiID)){
                return true;
            }
        }

        return false;
    }
    /**
     * Appends without a membership check, so voting the same id twice stores it twice;
     * didIVoteWifi is true either way.
     */
    public void voteWifi(String wifiID){

        List<String> voteList=readList("voteCounts");
        if (voteList == null)
            voteList = new ArrayList<String>();
        voteList.add(wifiID);
        writeList(voteList,"voteCounts");

    }

    /**
     * Layout: prefix_size holds the count and prefix_0 .. prefix_(n-1) hold the items, e.g.
     * ["a","b"] under "voteCounts" gives voteCounts_0="a", voteCounts_1="b", voteCounts_size=2.
     */
    public void writeList(List<String> list, String prefix){

        SharedPreferences prefs = ApplicationController.getAppContext().getSharedPreferences(
                "YourApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int size = prefs.getInt(prefix + "_size", 0);

        // Removing the previous entries first means shrinking from 3 items to 2 also drops the
        // stale voteCounts_2.
        for (int i = 0; i < size; i++) {
            editor.remove(prefix + "_" + i);
        }
        for (int i = 0; i < list.size(); i++) {
            editor.putString(prefix + "_" + i, list.get(i));
        }
        editor.putInt(prefix + "_size", list.size());

        editor.commit();
    }
    /**
     * Without a stored size the result is an empty list; a missing item key becomes a null
     * element.
     */
    public List<String> readList(String prefix){

        SharedPreferences prefs = ApplicationController.getAppContext().getSharedPreferences(
                "YourApp", Context.MODE_PRIVATE);

        int size = prefs.getInt(prefix + "_size", 0);
        List<String> data = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            data.add(prefs.getString(prefix + "_" + i, null));
        }

        return data;
    }
    /**
     * True only when the wifi network is connected; wifi that is switched on but not associated
     * gives false.
     */
    public Boolean doIConnectAnyWifi(Context context){
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected()) {
            return true;
        }
        return false;
    }

    public Boolean doIEnabledWifi(Context context){
        // Fully qualified because this class shares the simple name WifiManager; reports whether
        // the radio is on, connected or not.
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifi.isWifiEnabled() ){
            return true;
        }
        return false;
    }

    /**
     * Null unless a wifi network is connected.
     */
    public String getConnectedBSSID(Context context){
        String s=null;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected() ){
            android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            s = wifiInfo.getBSSID();
        }

        return s;
    }

    public String getConnectedSSID(Context context){
        String s=null;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected() ){
            android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Android reports the SSID wrapped in double quotes, e.g. "\"Cafe\"" becomes Cafe;
            // every quote character is removed, interior ones too.
            s = wifiInfo.getSSID().replaceAll("\"","");
        }

        return s;
    }

    public List<Wifi> getWirelessList() {
        return wirelessList;
    }

    public void setWirelessList(List<Wifi> wirelessList) {
        this.wirelessList = wirelessList;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<Venues> getVenuesList() {
        return venuesList;
    }

    public void setVenuesList(List<Venues> venuesList) {
        this.venuesList = venuesList;
    }
}
