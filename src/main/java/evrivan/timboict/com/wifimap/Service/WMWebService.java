/*
 * Sends the app's requests to the wifi-map web service, plus one to the push service, through the
 * shared Volley queue from ApplicationController. Every call except sendPNS builds a
 * form-parameter map and goes through makeRequest, which POSTs to Utilities.WEB_SERVICE_URL plus a
 * path, unwraps the JSON envelope and hands its result on as a string. Each public method then
 * adapts that string for its own callback type: Gson for users and wifi lists, org.json for
 * venues, answerAccepted for yes/no replies. Four calls read the user id from UserManager's stored
 * user, and sendPNS stores the push id it receives through UserManager.
 */
package evrivan.timboict.com.wifimap.Service;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evrivan.timboict.com.wifimap.Managers.UserManager;
import evrivan.timboict.com.wifimap.Model.User;
import evrivan.timboict.com.wifimap.Model.Venues;
import evrivan.timboict.com.wifimap.Model.Wifi;
import evrivan.timboict.com.wifimap.Utilities.Utilities;

public class WMWebService {

    private static WMWebService manager;

    /**
     * Uses a GET with query parameters instead of makeRequest, so this reply is not unwrapped by
     * makeRequest's envelope handling.
     */
    public void sendPNS(final String regid, final WMServiceInterface listener){

        ApplicationController ac = ApplicationController.getInstance();
        RequestQueue queue = ac.getRequestQueue();
        String url = Utilities.PUSH_SERVICE_URL + "userCreate";

        // Null until an earlier successful reply stored an id, so the first call omits userID and
        // later calls send url?appToken=...&userToken=<regid>&userID=<stored id>.
        String userid= UserManager.getInstance().readPNSid();
        String pnsApptoken="YOUR_PNS_APP_TOKEN";

        String lastURL="";
        if (userid==null)
            lastURL = url+"?appToken="+pnsApptoken+"&userToken="+regid;
        else {
            System.out.println("user kayitli ");
            lastURL = url+"?appToken="+pnsApptoken+"&userToken="+regid+"&userID="+userid;
        }

        StringRequest sr = new StringRequest(Request.Method.GET, lastURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Response PBService "+response);

                try {
                    JSONObject jObject = new JSONObject(response);
                    // On status 0 the id in result is stored for the next call; any other status
                    // is only logged, and a missing key throws JSONException, which the catch logs
                    // without storing anything.
                    if (jObject.getInt("status")==0){
                        JSONObject result = jObject.getJSONObject("result");
                        String pnsid = result.getString("id");

                        UserManager.getInstance().writePNSid(pnsid);
                        System.out.println("Reg ID Saved");

                    }else {
                        JSONObject exception = jObject.getJSONObject("exception");
                        System.out.println("Reg ID Error");
                    }

                }catch (Exception ex){
                    System.out.println("EX"+ex);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only printed and the stored id stays as it was.
                System.out.println("Error PBService "+error);
            }
        }) {
        };
        queue.add(sr);

    }


    /**
     * Sends only clientType=android; the result must be an object, whose fields Gson maps onto
     * User.
     */
    public void createUser(final GetUserInterface listener){

        Map<String, String> map = new HashMap<String, String>();
        map.put("clientType", "android");

        makeRequest(map, "create_new_user", new WMServiceInterface() {
            @Override
            public void onResponse(String value) {
                Gson gson = new Gson();
                User user = gson.fromJson(value, User.class);
                listener.onResponse(user);
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        });

    }

    /**
     * Coordinates are sent in Double's text form, e.g. 41.0 becomes "41.0"; a null userid is sent
     * as the text "null".
     */
    public void getWifiList(double longitude, double latitude, double radius, String userid, String limit, final GetWifiListInterface listener){


        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        map.put("radius", String.valueOf(radius));
        map.put("userID", String.valueOf(userid));
        map.put("limit", limit);


        makeRequest(map, "getWifiList", new WMServiceInterface() {
             @Override
             public void onResponse(String value) {
                 Gson gson = new Gson();
                 // The TypeToken carries the element type that erasure removes from List<Wifi>, so
                 // Gson builds Wifi objects instead of maps.
                 Type listType = new TypeToken<List<Wifi>>() {
                 }.getType();
                 List<Wifi> wifiList = gson.fromJson(value, listType);
                listener.onResponse(wifiList);
             }

             @Override
             public void onError(VolleyError error) {
                 listener.onError(error);
             }
         });


    }
    /**
     * Needs a stored user: if getUser returns null, the dereference throws before any request is
     * queued; answerAccepted decides success.
     */
    public void sendCommenttoWifi(String pointID, String comment, final ManagerInterface listener){
        Map<String, String> map = new HashMap<String, String>();
        map.put("wifiID", pointID);
        map.put("userID", UserManager.getInstance().getUser().getUserid());
        map.put("comment", comment);

        makeRequest(map, "commentToWifi", new WMServiceInterface() {
            @Override
            public void onResponse(String value) {
                answerAccepted(value, listener);
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError();
            }
        });

    }
    /**
     * okOrNok is passed through unchanged as rateType.
     */
    public void likeOrDisLike(String pointID, String okOrNok, final ManagerInterface listener){
        Map<String, String> map = new HashMap<String, String>();
        map.put("wifiID", pointID);
        map.put("userID", UserManager.getInstance().getUser().getUserid());
        map.put("rateType", okOrNok);

        makeRequest(map, "rateWifi", new WMServiceInterface() {
            @Override
            public void onResponse(String value) {
                answerAccepted(value, listener);
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError();
            }
        });

    }
    public void addPasswordToWifi(String pointID, String password, String havePassword, final ManagerInterface listener){
        Map<String, String> map = new HashMap<String, String>();
        map.put("wifiID", pointID);
        map.put("userID", UserManager.getInstance().getUser().getUserid());
        map.put("password", password);
        map.put("havePassword", havePassword);

        makeRequest(map, "addPasswordToWifi", new WMServiceInterface() {
            @Override
            public void onResponse(String value) {
                answerAccepted(value, listener);
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError();
            }
        });
    }





    /**
     * The reply's content is ignored, so any status-0 result that makeRequest accepts, even false,
     * reaches onResponse.
     */
    public void addWifi(String longitude, String latitude, String ssid, String password, String havePassword, String venueID, String venueName, String venueJson, String bssid,String isPrivateWifi, final AddWifiInterface listener){
        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("ssid", ssid);
        map.put("userID", UserManager.getInstance().getUser().getUserid());
        map.put("password", password);
        map.put("havePassword", havePassword);
        map.put("bssid", bssid);
        map.put("isPrivate", isPrivateWifi);
        // poiID and poiJSON are left out only when null, while poiName is also left out when
        // empty, e.g. "" sends no poiName field.
        if (venueID!=null)
            map.put("poiID", venueID);
        if (venueJson!=null)
            map.put("poiJSON",venueJson);
        if (venueName!=null && !venueName.equals(""))
            map.put("poiName",venueName);





        makeRequest(map, "add_wifi", new WMServiceInterface() {
            @Override
            public void onResponse(String value) {
                listener.onResponse();
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        });



    }



    /**
     * lat and lon must be non-null for toString; each array element needs id, name, location.lat
     * and location.lng, and one malformed element discards the whole list.
     */
    public void getVenues(String userID, Double lat, Double lon,final getNearestPoiListener listener){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userID", userID);
        map.put("latitude", lat.toString());
        map.put("longitude", lon.toString());

        makeRequest(map, "getNearestPoi", new WMServiceInterface() {
            @Override
            public void onResponse(String value) {

                List<Venues> venuesList = new ArrayList<Venues>();

                try {
                    JSONArray serviceArray= new JSONArray(value);
                    for (int i=0; i<serviceArray.length(); i++){
                        JSONObject jsonVenue = serviceArray.getJSONObject(i);
                        Venues venues = new Venues();
                        venues.setId(jsonVenue.getString("id"));
                        venues.setName(jsonVenue.getString("name"));
                        venues.setLat(jsonVenue.getJSONObject("location").getDouble("lat"));
                        venues.setLon(jsonVenue.getJSONObject("location").getDouble("lng"));
                        // Keeps each venue's full JSON text next to the extracted fields.
                        venues.setJson(jsonVenue.toString());
                        venuesList.add(venues);

                    }

                    listener.onResponse(venuesList);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures use the same error text that makeRequest uses for bad
                    // envelopes.
                    listener.onError(new VolleyError("WIFI_MAP_JSON_ERROR"));
                }


            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * The result string is passed on as is, e.g. "true" or "false" for a boolean result, or object
     * text.
     */
    public void checkWifibssid(String userID, String ssid, String bssid,final checkWifibssidInterface listener){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userID", userID);
        map.put("ssid", ssid);
        map.put("bssid", bssid);

        makeRequest(map, "checkWifibssid", new WMServiceInterface() {
            @Override
            public void onResponse(String value) {
                listener.onResponse(value);
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        });
    }







    /**
     * A false result means the service did not accept the request.
     */
    private static void answerAccepted(String value, ManagerInterface listener){
        // Only the exact string "false" is a rejection; "true" and any object or array text count
        // as accepted.
        if (value.equals("false"))
            listener.onError();
        else
            listener.onResponse(true);
    }

    public static WMWebService getInstance(){
        if (manager==null)
            manager=new WMWebService();
        return manager;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private WMWebService(){

    }

    /**
     * Sends params as a form-encoded POST body and reports through exactly one of listener's two
     * methods.
     */
    public void makeRequest(final Map<String, String> params, String path, final WMServiceInterface listener){

        ApplicationController ac = ApplicationController.getInstance();
        RequestQueue queue = ac.getRequestQueue();


        String url = Utilities.WEB_SERVICE_URL+path;


        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A status of 0 means success; an object, array or boolean "result" is handed on
                // as a string, and any other result is an error
                try
                {
                    JSONObject jObject = new JSONObject(response);
                    // A body that is not JSON, or lacks status, throws here and ends in the catch;
                    // {"status":2} gives WIFI_MAP_STATUS_NOT_0 without result being read.
                    if (jObject.getInt("status")==0){
                        if (jObject.get("result") instanceof JSONObject){
                            JSONObject obj = jObject.getJSONObject("result");
                            listener.onResponse(obj.toString());
                        }else if (jObject.get("result") instanceof JSONArray){
                            JSONArray obj = jObject.getJSONArray("result");
                            listener.onResponse(obj.toString());
                        }else if (jObject.get("result") instanceof Boolean){
                            Boolean result = (Boolean) jObject.get("result");
                            if (result==true)
                                listener.onResponse("true");
                            else
                                listener.onResponse("false");
                        }else {
                            // Reached for a string, number or JSON null result, e.g. "result":"ok"
                            // or "result":5.
                            listener.onError(new VolleyError("WIFI_MAP_JSON_ERROR"));
                        }
                    }else {
                        listener.onError(new VolleyError("WIFI_MAP_STATUS_NOT_0"));
                    }




                } catch (Exception e)
                {
                    // Also catches exceptions thrown by listener.onResponse itself, so a Gson
                    // failure in a caller's callback comes back to that same listener's onError.
                    listener.onError(new VolleyError("WIFI_MAP_JSON_ERROR"));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Transport and HTTP errors are passed through unchanged.
                listener.onError(error);
            }
        }) {

            // Volley encodes this map as the form body of the POST.
            @Override
            protected Map<String, String> getParams()
            {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> parsed;
                try {
                    String utf8String = new String(response.data, "UTF-8");
                    parsed = Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsed = super.parseNetworkResponse(response);
                }
                return parsed;
            }

        };
        queue.add(sr);
    }
}
