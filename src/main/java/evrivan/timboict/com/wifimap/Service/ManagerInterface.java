/*
 * Result callback used by the managers; onError carries no detail, so network and parse failures
 * look alike.
 */
package evrivan.timboict.com.wifimap.Service;

public interface ManagerInterface {
    public void onResponse(boolean status);
    public void onError();
}
