/*
 * Binds a list of Venues to rows inflated from the venues row layout. A given convertView is
 * reused, and each row's text view shows the name of the venue at that position.
 */
package evrivan.timboict.com.wifimap.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import evrivan.timboict.com.wifimap.Model.Venues;
import evrivan.timboict.com.wifimap.R;

/**
 * Row adapter for Venues items: the venue's name.
 */
public class VenueListAdapter extends ArrayAdapter<Venues> {
    private final LayoutInflater inflater;

    public VenueListAdapter(final Context context, final int resource, final List<Venues> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_table_row_venues, null);
        }
        final TextView venueText = (TextView) rowView.findViewById(R.id.venueText);
        // getItem reads from the list passed to the constructor. The name is set on every call so
        // a recycled row never keeps an earlier venue's name.
        venueText.setText(getItem(position).getName());
        return rowView;
    }
}
