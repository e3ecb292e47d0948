package evrivan.timboict.com.wifimap.Model;

import java.io.Serializable;

/**
 * One password stored for a Wifi; passwordReq "0" means the network needs none.
 */
public class Password implements Serializable {
    private static final long serialVersionUID = 1L;

    private String password;
    private String passwordReq;

    public String getPassword() {
        return password;
    }

    public String getPasswordReq() {
        return passwordReq;
    }
}
