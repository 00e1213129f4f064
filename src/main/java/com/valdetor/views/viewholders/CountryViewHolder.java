/*
 * Row holder for a country list that caches the country name text and the selection icon, so an
 * adapter can set the name and toggle the icon on each bind.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.R;

public class CountryViewHolder extends RecyclerView.ViewHolder {

    public TextView countryName;
    public ImageView selectedImageView;

    public CountryViewHolder(View view) {
        super(view);

        countryName = (TextView) view.findViewById(R.id.country_name);
        selectedImageView = (ImageView) view.findViewById(R.id.country_selected_icon);
    }
}
