/*
 * Binds the header row of a shop list from a LikeShop. The views are looked up once in the
 * constructor, then setLikeShopHeader fills in the message text and shows or hides the header
 * image.
 */
package com.valdetor.views.viewholders;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.LikeShop;
import com.squareup.picasso.Picasso;

public class BeautyShopHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView revolveMeTitle;
    public TextView revolveMeTitleWithHeart;
    public TextView revolveMeMsg;
    public ImageView headerImage;

    public BeautyShopHeaderViewHolder(View view) {
        super(view);
        revolveMeTitle = (TextView) view.findViewById(R.id.revolve_me_title);
        revolveMeTitleWithHeart = (TextView) view.findViewById(R.id.revolve_me_title_with_heart);
        revolveMeMsg = (TextView) view.findViewById(R.id.revolve_me_msg);
        headerImage = (ImageView) view.findViewById(R.id.header_image);
    }
    /**
     * Acts only when the data is non-null and its shop looks text is not empty. Otherwise every
     * view keeps whatever it showed before, and this method never sets either title view.
     */
    public void setLikeShopHeader(LikeShop likeShopData) {

            if (null != likeShopData && !TextUtils.isEmpty(likeShopData.getShopLooksText())) {
                // Html.fromHtml turns the markup in the text into styled spans instead of showing
                // the raw tags.
                revolveMeMsg.setText(Html.fromHtml(likeShopData.getShopLooksText()));
                if (!TextUtils.isEmpty(likeShopData.headerImg)) {
                    Picasso.get().load( likeShopData.headerImg).into(headerImage);
                    headerImage.setVisibility(View.VISIBLE);
                }else {
                    headerImage.setVisibility(View.GONE);
                }

            }

    }
}
