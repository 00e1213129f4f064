/*
 * Shows country or state names in upper case and marks the one equal to the given selection,
 * ignoring case. The same list backs the ArrayAdapter, so the count and items come from the
 * superclass while getView draws rows from that list with a tagged ViewHolder.
 */
package com.valdetor.views.adapters;

import com.valdetor.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CountryStateListAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final List<String> countryList;
    private String selectedString;
    public CountryStateListAdapter(Context context, List<String> objects, String country) {
        // ArrayAdapter uses this layout for views it builds itself, such as dropdown rows, because
        // only getView is overridden here.
        super(context, R.layout.list_item_text, objects);
        this.context = context;
        this.countryList = objects;
        selectedString = country;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View rowView = convertView;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.row_country_state, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) rowView.findViewById(R.id.country_state_text);
            viewHolder.selectedImageView = (ImageView) rowView.findViewById(R.id.country_state_selected_image);
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // Null or empty names leave the row as it was. Matching uses the original string, so
        // "Texas" is shown as "TEXAS" and marked when the selection is "texas".
        if (countryList.get(position) != null && !TextUtils.isEmpty(countryList.get(position))) {
            viewHolder.textView.setText(countryList.get(position).toUpperCase());
            if (!TextUtils.isEmpty(selectedString) && countryList.get(position).equalsIgnoreCase(selectedString)) {
                viewHolder.selectedImageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedImageView.setVisibility(View.GONE);
            }
        }

        return rowView;
    }

    private static class ViewHolder{
        private TextView textView;
        private ImageView selectedImageView;
    }
}
