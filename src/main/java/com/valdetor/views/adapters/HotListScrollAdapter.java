/*
 * Fills a strip of product rows, one per QuickViews entry, where each row shows only the product
 * image. getView reuses rows through a ViewHolder stored in the view's tag and pads the outer
 * edges of the first and last rows. It then loads the image with Picasso after Utilities turns the
 * item's main image path into a full URL. The name, brand and price views are in the layout but
 * are hidden on every bind.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetor.data.model.QuickViews;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotListScrollAdapter extends ArrayAdapter<QuickViews> {

    private final Context context;
    private final List<QuickViews> quickViewsList;

    public HotListScrollAdapter(Context context, List<QuickViews> quickViewsList) {
        super(context, R.layout.item_top_hot_list, quickViewsList);
        this.context = context;
        this.quickViewsList = quickViewsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_top_hot_list, parent, false);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.mainLL);
            holder.productImage = (ImageView) convertView.findViewById(R.id.productImg);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.brand = (TextView) convertView.findViewById(R.id.brand);
            holder.productPrice = (TextView) convertView.findViewById(R.id.actualPrice);
            holder.salePriceLayout = (LinearLayout) convertView.findViewById(R.id.salePriceLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Padding is set on every bind because recycled rows keep the padding of their last
        // position. For a list of five, position 0 gets left padding, position 4 gets right
        // padding and positions 1 to 3 get none; with a single item only the first branch runs, so
        // it gets left padding only.
        if (position == 0){
            holder.linearLayout.setPadding((int) context.getResources().getDimension(R.dimen.hot_list_margin_horizontal_P), 0 , 0, 0);
        } else if (position == quickViewsList.size() - 1){
            holder.linearLayout.setPadding(0, 0 , (int) context.getResources().getDimension(R.dimen.hot_list_margin_horizontal_P), 0);
        } else {
            holder.linearLayout.setPadding(0, 0 , 0, 0);
        }

        holder.productImage.setVisibility(View.VISIBLE);
        if (quickViewsList != null && quickViewsList.size() > 0) {
            if (quickViewsList.get(position) != null) {
                // An empty image path, or a URL that Utilities resolves to empty, loads the empty
                // drawable directly so a recycled row does not keep the previous product's
                // picture.
                if (!TextUtils.isEmpty(quickViewsList.get(position).getImageMain())) {
                    String imageUrl = Utilities.getURLwithSchemeHostPath(quickViewsList.get(position).getImageMain());
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // The empty drawable is both the placeholder while loading and the image
                        // shown when the load fails.
                        Picasso.get().load(imageUrl)
                                .placeholder(R.drawable.empty)
                                .error(R.drawable.empty)
                                .into(holder.productImage);
                    } else {
                        Picasso.get().load(R.drawable.empty)
                                .into(holder.productImage);
                    }
                } else {
                    Picasso.get().load(R.drawable.empty)
                            .into(holder.productImage);
                }
            }
        }

        // These views are hidden on every bind, so each row shows only the image whatever the item
        // holds.
        holder.name.setVisibility(View.GONE);
        holder.brand.setVisibility(View.GONE);
        holder.salePriceLayout.setVisibility(View.GONE);
        holder.productPrice.setVisibility(View.GONE);

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout linearLayout;
        private ImageView productImage;
        private TextView name;
        private TextView brand;
        private LinearLayout salePriceLayout;
        private TextView productPrice;
    }
}
