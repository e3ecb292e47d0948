package evrivan.timboict.com.wifimap.Model;

import java.io.Serializable;

/**
 * The registered user, as create_new_user answers it. UserManager keeps it in a file whose reader
 * accepts only this class and java.lang types, so every field stays a String.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userid;

    public String getUserid() {
        return userid;
    }
}
