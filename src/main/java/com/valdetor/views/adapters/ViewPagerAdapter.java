package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.common.ViewPagerModeEnum;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 * Adapter Class supports to show the Product details horizontal scroll images.
 * Initialize pagerModeEnum based on the pager adapter used.
 * postion starts with zero value.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * One page per entry; getCount returns its size, so an empty list shows no pages and each
     * position indexes this list directly.
     */
    private List<String> imageUrl;
    private Context context;
    private LayoutInflater inflater;
    private ViewPagerModeEnum pagerModeEnum;
    /**
     * Stay 0 when the three-argument constructor is used; only the home page mode reads them, to
     * resize the image.
     */
    private int width;
    private int height;

    /*
     * Constructor used to get the values from parent class object.
     */
    public ViewPagerAdapter(Context pContext, List<String> pImageUrl, ViewPagerModeEnum pModeEnum) {
        this.context = pContext;
        this.imageUrl = pImageUrl;
        this.pagerModeEnum = pModeEnum;
        inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * Constructor used to get the values from parent class object.
     */
    public ViewPagerAdapter(Context pContext, List<String> pImageUrl, ViewPagerModeEnum pModeEnum, int pWidth, int pHeight) {
        this.context = pContext;
        this.imageUrl = pImageUrl;
        this.pagerModeEnum = pModeEnum;
        inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.width = pWidth;
        this.height = pHeight;
    }

    /*
     * Inflate the xml layout based on the ViewPagerModeEnum value
     */
    private View getInflateView(ViewGroup pContainer) {
        View itemView;
        //Inflate the xml layout based on the ViewPagerModeEnum value
        if (pagerModeEnum == ViewPagerModeEnum.PRODUCT_DETAIL_IMAGES) {
            itemView = inflater.inflate(R.layout.viewpager_image_layout, pContainer, false);
        } else {
            itemView = inflater.inflate(R.layout.viewpager_layout, pContainer, false);
        }
        return itemView;
    }

    @Override
    public int getCount() {
        return imageUrl.size();
    }

    @Override
    public boolean isViewFromObject(View pView, Object pObject) {
        // instantiateItem returns the page view itself, so a page matches its key only when they
        // are the same view.
        return pView.equals(pObject);
    }

    @Override
    public Object instantiateItem(ViewGroup pContainer, final int pPosition) {
        //Inflate the layout and get the view based on the mode enum
        View itemView = getInflateView(pContainer);

        //Calling the method to set ViewPager
        switch (pagerModeEnum) {
            case PRODUCT_DETAIL:
                setProductDetailViewPager(pPosition, itemView);
                break;
            case PRODUCT_DETAIL_IMAGES:
                setProductDetailImageViewPager(pPosition, itemView);
                break;
            case HOMEPAGE:
                setHomePageViewPager(pPosition, itemView);
                break;
            default:
                setDefaultViewPager(pPosition, itemView);
                break;

        }

        // The page must be added to the container before it is returned, or the pager has nothing
        // to show for that position.
        pContainer.addView(itemView);

        return itemView;
    }

    /**
     * Sets the view pager used on the home page.
     */
    private void setHomePageViewPager(int pPosition, View pItemView) {
        ImageView productImageView = (ImageView) pItemView.findViewById(R.id.product_image);
        //Loading Error, placeholder Image and resizing the product Image
        if (!TextUtils.isEmpty(imageUrl.get(pPosition))) {
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(imageUrl.get(pPosition)))
                    .placeholder(R.drawable.ic_placeholder_red)
                    .error(R.drawable.ic_placeholder_gray).resize(width, height).into(productImageView);
        } else {
            productImageView.setImageResource(R.drawable.ic_placeholder_gray);
        }
    }

    /**
     * Sets the default view pager.
     */
    private void setDefaultViewPager(int pPosition, View pItemView) {

        ImageView productImageView = (ImageView) pItemView.findViewById(R.id.product_image);
        //Loading Error, placeholder Image
        if (!TextUtils.isEmpty(imageUrl.get(pPosition))) {
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(imageUrl.get(pPosition))).placeholder(R.drawable.ic_placeholder_black_and_white)
                    .error(R.drawable.product_image_placeholder).into(productImageView);
        } else {
            productImageView.setImageResource(R.drawable.product_image_placeholder);
        }
    }

    /**
     * Sets the view pager used in the Product Detail
     * Here the placeholder Image is different.
     */
    private void setProductDetailViewPager(int pPosition, View pItemView) {

        ImageView productImageView = (ImageView) pItemView.findViewById(R.id.product_image);
        //Loading Error, placeholder Image
        if (!TextUtils.isEmpty(imageUrl.get(pPosition))) {
            Picasso.get().load(Utilities.getURLwithSchemeHostPath(imageUrl.get(pPosition))).placeholder(R.drawable.ic_placeholder_black_on_white)
                    .error(R.drawable.ic_launchaer_pink_error).into(productImageView);
        } else {
            productImageView.setImageResource(R.drawable.ic_launchaer_pink_error);
        }
    }

    /**
     * Sets the view pager used to scroll the images.
     * Used Zoom-Out feature based on two finger pinch.
     */
    private void setProductDetailImageViewPager(int pPosition, View pItemView) {

        WebView productWebView = (WebView) pItemView
                .findViewById(R.id.product_detail_image_webview);
        //Retrieve the screen width
        Display display = ((AppCompatActivity) context)
                .getWindowManager().getDefaultDisplay();
        String html, image_background_base_url, image_background_url;
        // The img width is the full display width in pixels, so each image spans the screen before
        // the initial scale is applied.
        int displayWidth = display.getWidth();
        image_background_base_url = "file:///android_res/drawable/";
        image_background_url = image_background_base_url + "ic_placeholder_hp_revolve"
                + ".png";
        //To set the placeholder Image
        image_background_url = "background-image: url('" + image_background_url
                + "');";

        html = "<body><center><img width=\"" + displayWidth + "\" ";
        html += "style=\"" + image_background_url + "\" ";
        //Escape the image url so it cannot break out of the attribute
        html += "src=\"" + TextUtils.htmlEncode(String.valueOf(imageUrl.get(pPosition))) + "\" ";
        html += "/></center></body></html>";

        //To Zoom-Out Image
        productWebView.setInitialScale(95);
        productWebView.loadDataWithBaseURL(null, html,
                "text/html", "utf-8", null);
        // Built-in zoom enables the two-finger pinch; the next line hides the on-screen zoom
        // buttons while keeping pinch.
        productWebView.getSettings().setBuiltInZoomControls(true);
        productWebView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the root of both page layouts to be a LinearLayout, otherwise removal
        // throws ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
