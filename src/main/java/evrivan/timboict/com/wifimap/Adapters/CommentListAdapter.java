/*
 * Binds a list of Comment objects to rows. Each row is inflated from the comments row layout only
 * when no recycled view is given. Its text view then shows the comment string of the item at that
 * position.
 */
package evrivan.timboict.com.wifimap.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import evrivan.timboict.com.wifimap.Model.Comment;
import evrivan.timboict.com.wifimap.R;

/**
 * Row adapter for Comment items: the comment's text.
 */
public class CommentListAdapter extends ArrayAdapter<Comment> {
    private final LayoutInflater inflater;

    public CommentListAdapter(final Context context, final int resource, final List<Comment> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView costs an inflation. The text is set on every call because a
        // reused row still shows its previous item.
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_table_row_comments, null);
        }
        final TextView commentText = (TextView) rowView.findViewById(R.id.commentText);
        commentText.setText(getItem(position).getComment());
        return rowView;
    }
}
