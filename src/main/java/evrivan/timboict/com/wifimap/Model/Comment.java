package evrivan.timboict.com.wifimap.Model;

import java.io.Serializable;

/**
 * One user comment on a Wifi.
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String comment;

    public String getComment() {
        return comment;
    }
}
