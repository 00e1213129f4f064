/*
 * Caches the views of one designer row: the containing RelativeLayout, the name text and an image.
 * The adapter can then bind name, image and listeners without searching the view tree each time.
 * No binding happens here.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.domain.widgets.CustomTextView;

public class FavDesignerListRecycleViewHolder extends RecyclerView.ViewHolder {
    public ImageView favImage;
    public CustomTextView designerName;
    public RelativeLayout favRow;

    public FavDesignerListRecycleViewHolder(View view) {
        super(view);

        favRow = (RelativeLayout) view.findViewById(R.id.fav_row);

        designerName = (CustomTextView) view.findViewById(R.id.designer_name);

        favImage = (ImageView) view.findViewById(R.id.fav_image);

    }
}
