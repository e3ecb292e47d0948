/*
 * Binds Password items to list rows, showing either the stored password with a blue lock or a
 * fixed placeholder text with a red lock.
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

import evrivan.timboict.com.wifimap.Model.Password;
import evrivan.timboict.com.wifimap.R;

public class PasswordListAdapter extends ArrayAdapter<Password> {
    private final LayoutInflater inflater;
    ImageView lockColor;

    public PasswordListAdapter(final Context context, final int resource, final List<Password> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row from the ListView is reused as is; only when none is given is a new row
        // inflated, without a parent, from the password row layout.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_table_row_passwords, null);
        }
        final Password password = getItem(position);
        final TextView pwName = (TextView) rowView.findViewById(R.id.pwName);
        lockColor = (ImageView) rowView.findViewById(R.id.lockColor);
        // A password-required flag of "0" means no password, so the placeholder replaces the
        // password text; any other flag value shows getPassword().
        if (password.getPasswordReq().equals("0")) {
            pwName.setText("Şifre Yok");
            lockColor.setImageResource(R.drawable.lockred);
        } else {
            pwName.setText(password.getPassword());
            lockColor.setImageResource(R.drawable.lockblue);
        }
        return rowView;
    }
}
