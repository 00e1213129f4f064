/*
 * Binds one cell of the shop grid. The constructor keeps the context and the presenter.
 * setLikeShopItemData then loads the item's image into a square sized to half the screen width,
 * and makes a tap call the presenter's navigateToProductsScreen with that item.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.LikeShopData;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.BeautyLikeShopPresenter;
import com.squareup.picasso.Picasso;

public class BeautyShopItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView revolveMeImage;
    private Context context;
    private BeautyLikeShopPresenter likeShopPresenter;
    public BeautyShopItemViewHolder(Context context, View view, BeautyLikeShopPresenter presenter) {
        super(view);
        this.context = context;
        this.likeShopPresenter = presenter;
        revolveMeImage = view.findViewById(R.id.iv_shop_item);
    }


    /**
     * On null data or an empty URL, clears the image and click listener left by a recycled holder.
     */
    public void setLikeShopItemData(final LikeShopData likeShopData) {
        if (likeShopData != null && !TextUtils.isEmpty((likeShopData.getImageUrl()))) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Width and height are both taken from widthPixels, so the cell is square. On a screen
            // 1080 pixels wide, the image is resized to 540 by 540 and then center-cropped to fill
            // it.
            int reqWidth = displayMetrics.widthPixels / 2;
            int reqHeight = displayMetrics.widthPixels / 2;
            Picasso.get()
                    .load(Utilities.getURLwithSchemeHostPath(likeShopData.getImageUrl()))
                    .placeholder(R.drawable.grey_background)
                    .resize(reqWidth, reqHeight)
                    .centerCrop()
                    .error(R.drawable.grey_background)
                    .into(revolveMeImage);

            // The anonymous listener captures the final likeShopData. Each tap therefore reports
            // the item bound at that moment, and the next bind replaces the listener.
            revolveMeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeShopPresenter.navigateToProductsScreen(likeShopData);
                }
            });
        } else {
            // Cancelling first keeps an earlier load for this view that is still running from
            // replacing the grey drawable later.
            Picasso.get().cancelRequest(revolveMeImage);
            revolveMeImage.setImageResource(R.drawable.grey_background);
            revolveMeImage.setOnClickListener(null);
        }
    }
}
