package com.valdetor.views.viewholders;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.LikeShop;

public class LikeShopHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView revolveMeTitle, revolveMeTitleWithHeart, revolveMeMsg;

    public LikeShopHeaderViewHolder(View view) {
        super(view);
        revolveMeTitle = (TextView) view.findViewById(R.id.revolve_me_title);
        revolveMeTitleWithHeart = (TextView) view.findViewById(R.id.revolve_me_title_with_heart);
        revolveMeMsg  = (TextView) view.findViewById(R.id.revolve_me_msg);
    }

    /**
     * Binds only when likeShop is non-null and both title and shop-looks text are non-empty.
     * Otherwise the views keep their current text.
     */
    public void setLikeShopHeader(LikeShop likeShop) {
        if(likeShop != null && !TextUtils.isEmpty(likeShop.getShopLooksText())  && !TextUtils.isEmpty(likeShop.getTitle())) {
            String likeShopTitle = Html.fromHtml(likeShop.getTitle()).toString();
            revolveMeTitle.setText(likeShopTitle.substring(0, 1));
            // If the plain-text title has no uppercase 'T', the text after the first character is
            // shown below. "X Title" gives "X" here and "Title" below. Any characters between
            // the first character and the 'T' are not shown.
            int titleStart = likeShopTitle.indexOf('T');
            revolveMeTitleWithHeart.setText(likeShopTitle.substring(titleStart >= 0 ? titleStart : 1));
            revolveMeMsg.setText(Html.fromHtml(likeShop.getShopLooksText()));
        }
    }
}
