/*
 * Keeps the app's single User in a file on external storage and a push id in the default shared
 * preferences. registerUser asks WMWebService to create a user, and the caller gets
 * onResponse(true) only after saveUser has written the returned object to DBLOCATION/user. getUser
 * reads that file back through a stream that resolves only a few classes, and doesUserExist and
 * the web calls that need a user id depend on it. Any read failure, including a missing file,
 * gives a null user rather than an exception.
 */
package evrivan.timboict.com.wifimap.Managers;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import evrivan.timboict.com.wifimap.Model.User;
import evrivan.timboict.com.wifimap.Service.ApplicationController;
import evrivan.timboict.com.wifimap.Service.GetUserInterface;
import evrivan.timboict.com.wifimap.Service.ManagerInterface;
import evrivan.timboict.com.wifimap.Service.WMWebService;

public class UserManager {

    /**
     * Folder under the external storage root; getUser and saveUser both build the path
     * DBLOCATION/user from it, so renaming it leaves an existing user file unread.
     */
    public static final String DBLOCATION="WifiHaritasi";
    private WMWebService serviceManager;
    private static UserManager manager;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static UserManager getInstance(){
        if (manager==null)
            manager = new UserManager();
        return manager;
    }

    public UserManager() {
        serviceManager = WMWebService.getInstance();
    }

    /**
     * Stored under key "pnsid"; commit writes synchronously, so a readPNSid straight after sees
     * the new value.
     */
    public void writePNSid(String pnsid){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationController.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pnsid", pnsid).commit();
    }
    /**
     * Null until an id has been written; sendPNS uses that null to decide whether to send userID.
     */
    public String readPNSid(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationController.getAppContext());
        String pnsid = prefs.getString("pnsid", null);
        return pnsid;
    }



    /**
     * Deserializes the whole user file on every call; true only when that yields a non-null User.
     */
    public boolean doesUserExist(){
        User user = getUser();
        if (user!=null)
            return true;
        return false;
    }
    public User getUser(){
        User u=null;
        try{
            // The folder must exist before the file is opened; a missing user file throws
            // FileNotFoundException, which the catch below turns into a null result.
            createDirIfNotExists();
            File file = new File(Environment.getExternalStorageDirectory(), DBLOCATION + "/" + "user");
            FileInputStream userFile = new FileInputStream(file);
            try {
                // A class outside isUserStreamClass makes readObject throw InvalidClassException,
                // which also ends as null.
                ObjectInputStream is = openUserStream(userFile);
                // A stored object of another allowed class, such as a java.lang.String, fails this
                // cast with ClassCastException and likewise yields null.
                u = (User) is.readObject();
                is.close();
            } finally {
                userFile.close();
            }}
        catch (Exception e) {
            System.out.println("Error while reading");
        }
        return u;
    }

    /**
     * Success needs both the network call and the local save; a failure in either step reaches
     * managerInterface.onError.
     */
    public void registerUser(final ManagerInterface managerInterface){
            serviceManager.createUser(new GetUserInterface() {
                @Override
                public void onResponse(User user) {
                    if (saveUser(user))
                        managerInterface.onResponse(true);
                    else
                        managerInterface.onError();
                }

                @Override
                public void onError(VolleyError error) {
                    managerInterface.onError();
                }
            });

    }
    /**
     * Overwrites any existing user file; returns false on any exception, and registerUser then
     * reports onError.
     */
    private boolean saveUser(User object){
        try{
            createDirIfNotExists();
            File file = new File(Environment.getExternalStorageDirectory(), DBLOCATION + "/" + "user");
            FileOutputStream userFile = new FileOutputStream(file);
            ObjectOutputStream userOut = new ObjectOutputStream(userFile);
            userOut.writeObject(object);
            userOut.close();}
        catch (Exception e) {
            System.out.println("Error while saving");
            return false;
        }
        return true;
    }
    /**
     * Overrides resolveClass so every class descriptor in the stream is checked by name before it
     * is loaded.
     */
    private static ObjectInputStream openUserStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isUserStreamClass(desc.getName()))
                    throw new InvalidClassException(desc.getName(), "Unexpected class in user file");
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Allows the exact User class, any name under java.lang (e.g. java.lang.Integer), and array
     * descriptors, whose names begin with "[" (e.g. "[B" for byte[]); any other class, such as a
     * java.util collection, is rejected.
     */
    private static boolean isUserStreamClass(String name) {
        return name.equals(User.class.getName())
                || name.startsWith("java.lang.")
                || name.startsWith("[");
    }

    /**
     * A failed mkdirs is only logged; the following file open then fails and the caller's catch
     * handles it.
     */
    private void createDirIfNotExists() {
        File file = new File(Environment.getExternalStorageDirectory(), DBLOCATION);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
            }
        }
    }
}
