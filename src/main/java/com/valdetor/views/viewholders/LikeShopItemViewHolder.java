package com.valdetor.views.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.LikeShopData;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.LikeShopPresenter;
import com.squareup.picasso.Picasso;

/**
 * Image tile of the like-shop grid. Tapping it hands the bound data to the presenter.
 */
public class LikeShopItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView revolveMeImage;
    private Context context;
    private LikeShopPresenter likeShopPresenter;
    public LikeShopItemViewHolder(Context context, View view, LikeShopPresenter likeShopPresenter) {
        super(view);
        this.context = context;
        this.likeShopPresenter = likeShopPresenter;
        revolveMeImage = (ImageView) view.findViewById(R.id.revolve_me_image);

    }

    /**
     * Loads only when the data is non-null and has an image URL. Otherwise the image and click
     * listener from the previous bind are cleared. The placeholder is shown while loading, when
     * loading fails and when there is no image.
     */
    public void setLikeShopItemData(final LikeShopData likeShopData) {
        if(likeShopData != null && !TextUtils.isEmpty(likeShopData.getImageUrl())) {
            Picasso.get()
                    .load(Utilities.getURLwithSchemeHostPath(likeShopData.getImageUrl()))
                    .placeholder(R.drawable.thumbnail_placeholder)
                    .error(R.drawable.thumbnail_placeholder)
                    .into(revolveMeImage);
            // The listener is replaced on each bind, so a tap always opens the products screen for
            // the data bound most recently.
            revolveMeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeShopPresenter.navigateToProductsScreen(likeShopData);
                }
            });
        } else {
            Picasso.get().cancelRequest(revolveMeImage);
            revolveMeImage.setImageResource(R.drawable.thumbnail_placeholder);
            revolveMeImage.setOnClickListener(null);
        }
    }
}
