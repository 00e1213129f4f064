/*
 * Builds list rows that show a color name and a round swatch image, taking the data from one of
 * two lists. getCount and getView use the same precedence: a non-empty productColorsList first,
 * otherwise a non-empty colourResponses list, otherwise zero rows. Each row view is inflated once
 * and then reused through a ViewHolder stored in its tag, so every bind must overwrite or clear
 * the fields it touches.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdetor.data.model.ColourResponse;
import com.valdetor.data.model.ProductColor;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.views.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductColorsListAdapter extends ArrayAdapter<ProductColor> {
    private final Context context;
    private final List<ProductColor> productColorsList;
    /**
     * Fallback source, read only when productColorsList is null or empty.
     */
    private final List<ColourResponse> colourResponses;

    public ProductColorsListAdapter(Context context, List<ProductColor> productColorsList, List<ColourResponse> colourResponses) {
        // The superclass receives only productColorsList; getCount below overrides the count so
        // that the fallback list can also supply rows.
        super(context, R.layout.row_product_color, productColorsList);
        this.context = context;
        this.productColorsList = productColorsList;
        this.colourResponses = colourResponses;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once; a recycled row already carries its holder in the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_product_color, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.colorNameTextView = convertView.findViewById(R.id.colorName);
            viewHolder.colorImageView = convertView.findViewById(R.id.productColor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This branch choice must match getCount, otherwise position could index past the end of
        // the list actually in use.
        if (productColorsList != null && productColorsList.size() > 0) {
            viewHolder.colorNameTextView.setText(productColorsList.get(position).getColor());
            // The swatch path is expanded to a full URL, resized to a square of swatch_image_size
            // pixels, then clipped to a circle by CircleTransform.
            if (!TextUtils.isEmpty(productColorsList.get(position).getColorSwatch())) {
                int imageSize = this.context.getResources().getDimensionPixelSize(R.dimen.swatch_image_size);
                Picasso.get().
                        load(Utilities.getURLwithSchemeHostPath(productColorsList.get(position).getColorSwatch()))
                        .transform(new CircleTransform())
                        .resize(imageSize, imageSize).into(viewHolder.colorImageView);
            } else {
                // When there is no swatch, any pending load into this recycled ImageView is
                // cancelled before it is cleared, so an image requested for an earlier row cannot
                // arrive later and appear here.
                Picasso.get().cancelRequest(viewHolder.colorImageView);
                viewHolder.colorImageView.setImageDrawable(null);
            }
        } else if (colourResponses != null && colourResponses.size() > 0) {
            viewHolder.colorNameTextView.setText(colourResponses.get(position).getColorName());
            if (!TextUtils.isEmpty(colourResponses.get(position).getColorSwatchUrl())) {
                int imageSize = this.context.getResources().getDimensionPixelSize(R.dimen.swatch_image_size);
                Picasso.get().
                        load(Utilities.getURLwithSchemeHostPath(colourResponses.get(position).getColorSwatchUrl()))
                        .transform(new CircleTransform())
                        .resize(imageSize, imageSize).into(viewHolder.colorImageView);
            } else {
                Picasso.get().cancelRequest(viewHolder.colorImageView);
                viewHolder.colorImageView.setImageDrawable(null);
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        if (productColorsList != null && productColorsList.size() > 0) {
            return productColorsList.size();
        } else if (colourResponses != null && colourResponses.size() > 0) {
            return colourResponses.size();
        } else {
            return 0;
        }
    }

    /**
     * Keeps a row's child views so findViewById runs only when the row is inflated.
     */
    static class ViewHolder {
        TextView colorNameTextView;
        ImageView colorImageView;
    }

}
