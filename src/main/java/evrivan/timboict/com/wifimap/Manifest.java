package evrivan.timboict.com.wifimap;

/**
 * Wrapper class for Manifest values.
 */
public final class Manifest {

    /**
     * GCM Permissions.
     */
    public static final class permission {
        /**
         * Permission name built from the app package plus the GCM permission suffix.
         */
        public static final String C2D_MESSAGE = "evrivan.timboict.com.wifimap.permission.C2D_MESSAGE";
    }
}
