/*
 * Binds Wifi items to list rows showing the SSID, the venue name with a rounded distance, and a
 * like or dislike icon chosen by comparing the Wifi's ok and nok counts.
 */
package evrivan.timboict.com.wifimap.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import evrivan.timboict.com.wifimap.Model.Wifi;
import evrivan.timboict.com.wifimap.R;

public class WifiListAdapter extends ArrayAdapter<Wifi> {
    private final LayoutInflater inflater;
    ImageView loveFill;

    public WifiListAdapter(final Context context, final int resource, final List<Wifi> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_table_row, null);
        }
        final Wifi wifi = getItem(position);
        final TextView ssidName = (TextView) rowView.findViewById(R.id.ssidNameTextView);
        final TextView ssidPoiName = (TextView) rowView.findViewById(R.id.ssidPoiName);
        ssidName.setText(wifi.getSsid());
        // getDistance() is treated as kilometres: 0.35 becomes 350 and prints "(350m)", while 2.7
        // becomes 2700, is integer-divided to 2 and prints "(2km)", so kilometres are truncated,
        // not rounded.
        int distance = (int) (wifi.getDistance() * 1000);
        String venueNames;
        if (distance < 1000) {
            venueNames = wifi.getPoiName() + "(" + distance + "m)";
        } else {
            distance = distance / 1000;
            venueNames = wifi.getPoiName() + "(" + distance + "km)";
        }
        ssidPoiName.setText(venueNames);
        loveFill = (ImageView) rowView.findViewById(R.id.loveIcon);
        // More ok than nok shows the liked icon, fewer shows the not-liked icon, and a tie such as
        // 0 and 0 hides the icon with GONE so it takes no space. Visibility is set in every branch
        // because recycled rows may still carry an earlier state.
        if (wifi.getOkCount() > wifi.getNokCount()) {
            loveFill.setVisibility(View.VISIBLE);
            loveFill.setImageResource(R.drawable.wifiliked);
        } else if (wifi.getOkCount() < wifi.getNokCount()) {
            loveFill.setVisibility(View.VISIBLE);
            loveFill.setImageResource(R.drawable.wifinotliked);
        } else {
            loveFill.setVisibility(View.GONE);
        }
        return rowView;
    }
}
