/*
 * Drives the product detail screen. It reads a product code, department and refinement JSON from
 * its arguments and asks ProductDetailPresenter for the product's variants. Through the
 * ProductDetailView callbacks it then fills the images, price, colour, size, description,
 * designer, review, warning, video and recommendation sections. Replies are stored in fields such
 * as productsData, selectedProduct, selectedSize and messagesObj, and the render methods read
 * those fields rather than the response. The chosen size gates the add-to-bag and buy-now paths,
 * which go on through presenter callbacks to bag, checkout, sign-in or restriction screens.
 * Recommendation taps reload this same screen and push the previous code onto a stack that
 * handleBackPressed pops.
 */
package com.valdetor.views.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.plugin.AdjustCriteo;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.eventhandlers.BeautyVideoEvent;
import com.valdetor.data.eventhandlers.ResetSideBarEvent;
import com.valdetor.data.model.BeautyStrings;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.ColourResponse;
import com.valdetor.data.model.CompleteTheLookResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.Messages;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.ProductColor;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ProductRecommendation;
import com.valdetor.data.model.ProductResponse;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.WarningResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.DepartmentEnum;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.ProductExtraDetailsEnum;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.SizeScreenEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.common.ViewPagerModeEnum;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.CustomTypefaceSpan;
import com.valdetor.domain.widgets.InfiniteViewPager;
import com.valdetor.presenters.ProductDetailPresenter;
import com.valdetor.presenters.UpdateFavoritesPresenter;
import com.valdetor.views.ProductDetailView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ProductColorsListAdapter;
import com.valdetor.views.adapters.ProductDetailScrollAdapter;
import com.valdetor.views.adapters.ProductSizeListAdapter;
import com.valdetor.views.adapters.ViewPagerAdapter;
import com.rw.videowebview.VideoWebview;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.EnumUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailFragment extends BaseFragment implements ProductDetailView {

    /**
     * Index of the image page last selected in the circle indicator. Because the field is static,
     * every instance of this fragment shares one value, and a later instance overwrites the index
     * set by an earlier one.
     */
    public static int selectedPosition;
    /**
     * Tax message from the last product response. displayPrice shows the tax view only when this
     * is non-empty and hides the view otherwise, so each price refresh also refreshes the tax
     * line.
     */
    String taxMessageText;
    private View view;
    /**
     * Created in initializePresenter. Every product, bag, buy-now, designer-favourite, video and
     * recommendation request goes through it, and its event bus registration is switched on and
     * off as the screen is hidden, shown or detached.
     */
    public ProductDetailPresenter productDetailPresenter;
    /**
     * Code of the product on screen. Colour picks, recommendation taps and back navigation change
     * it in place, and showProductDetailsData uses it to pick selectedProduct out of productsData.
     */
    private String productCode;
    /**
     * Size chosen for purchase. It is null when none is chosen, and showDialogForSize treats that
     * as the cue to open the size picker. It is cleared on every render and set again by setSizes
     * for a preselected or single size.
     */
    private Size selectedSize;
    /**
     * Department letter from the arguments or from a tapped recommendation. When it is empty,
     * loadProduct and updateLogoOfToolbar use setupGender() instead of setUpDepartment().
     */
    private String department;
    /**
     * Every colour variant returned for the product. One of them becomes selectedProduct, each one
     * becomes an entry in the colour dialog, and logGAEvent reads its first entry.
     */
    private List<ProductDetails> productsData;
    private CirclePageIndicator mIndicator;
    private TextView productDescription;
    private CustomTextView taxMessage;
    private Button footerButton, buyNow;
    private String srcType;
    /**
     * Refinement JSON from the arguments. getSizes reads its Size array to build preSelectedSizes.
     */
    private String selectedJson;
    /**
     * Duty-inclusive pricing flag from the response. Together with isShowDutyMsgForSouthKorea it
     * decides whether the duty message line shows, and it is also passed to the bag and
     * size-request screens.
     */
    private boolean showDutyMsg;
    /**
     * Message strings from the last response. The preorder message and the buzz no-products label
     * are read from it, and navigateProductExtraDetail does nothing while it is null.
     */
    private Messages messagesObj;
    /**
     * Variant whose code matches productCode. Almost every section and click handler reads it, so
     * it must be set before any render method runs.
     */
    private ProductDetails selectedProduct;
    private ScrollView productDetailScroll;
    /**
     * One click handler serves every expandable section and detail link. It dispatches on the view
     * id, so each section keeps its toggle or navigation in its own method.
     */
    private View.OnClickListener extraDetailsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.product_about_designer:
                    setDesignerData();
                    break;
                case R.id.product_ingredients:
                    setIngredientsData();
                    break;
                case R.id.tv_product_shipping_returns:
                    // Detail screens are picked by the ordinal of ProductExtraDetailsEnum.
                    // Reordering that enum therefore changes which screen each button opens.
                    navigateProductExtraDetail(ProductExtraDetailsEnum.shipping.ordinal());
                    break;
                case R.id.product_customer_review:
                    // A product with reviews opens the reviews screen after clearing the stored
                    // review-submitted flag. A product without reviews goes straight to the
                    // write-review screen, built from writeReviewLink.
                    if (selectedProduct.getReviews() != null && selectedProduct.getReviews().size() > 0) {
                        PreferencesManager.getInstance().clearIsReviewSubmitted();
                        navigateProductExtraDetail(ProductExtraDetailsEnum.reviews.ordinal());
                    } else {
                        manageFragment(ProductReviewFragment.newInstance(selectedProduct.writeReviewLink), ProductReviewFragment.class.getName(), ProductDetailFragment.class.getName());
                    }
                    break;
                case R.id.tv_size_guide:
                    navigateProductExtraDetail(ProductExtraDetailsEnum.sizeGuide.ordinal());
                    break;
                case R.id.product_description:
                    setProductDetails();
                    break;
                case R.id.tv_share_this_product:
                    shareData();
                    break;
            }
        }
    };
    private TextView aboutDesigner, ingredients;
    private TextView productDescriptionData, ingredientsData;
    private RelativeLayout aboutDesignerData;
    /**
     * Response strings used for the about-designer heading. When this is null or its entry is
     * empty, setupProductDetails falls back to a string resource.
     */
    private BeautyStrings aboutTheBrandTitle;
    private String currencyValue;
    View snackBar;
    /**
     * Set by buyNowAsync and cleared by checkTokenStatus. checkTokenStatus only navigates while
     * this is true, so a token check made outside buy-now changes nothing here.
     */
    private boolean isBuyNow;
    /**
     * Plain text last built by setSaleMessage, or empty when there is no message. It is handed to
     * the added-to-bag dialog.
     */
    private String finalSaleText;
    /**
     * True between a designer favourite change and the reload it triggers. While it is set,
     * showProductDetailsData redraws only the designer section and setDesignerData keeps that
     * panel open instead of toggling it shut.
     */
    boolean designerFavCalled;
    /**
     * Marks a designer-favourite tap that sent a signed-out user to sign in. onHiddenChanged uses
     * it to finish the add once the user comes back logged in.
     */
    private boolean isFromSignIn;
    /**
     * Query built on each designer-favourite tap as 'bcode=' plus the URL-encoded brand.
     * onHiddenChanged reuses it to send the pending add after sign-in.
     */
    private String favDesigner;
    /**
     * Copied from the response's duty-free flag. Either this or showDutyMsg makes the duty message
     * line visible.
     */
    private boolean isShowDutyMsgForSouthKorea;
    LinearLayout favButton;
    ImageView favImage;
    TextView favText;
    /**
     * Warning data from the response. setProductDetails renders it each time the description
     * section opens.
     */
    private WarningResponse warningResponse;
    private UpdateFavoritesPresenter updateFavoritesPresenter;
    CustomTextView priceDisplayTxtView, estimatedDateTextView;
    private CustomTextView preorderMessageTextView, finalSaleMsg;
    private LinearLayout proWarningLayout;
    private String dutyMessaging;
    private CustomTextView shareProduct;
    CustomTextView viewAllVideos;
    RelativeLayout beautyHeader;
    CustomTextView beautyTitle;
    /**
     * Stack of product codes left behind by recommendation taps. It is paired index by index with
     * departmentList, and handleBackPressed pops both together.
     */
    private List<String> pdpList = new ArrayList<>();
    private List<String> departmentList = new ArrayList<>();

    private BeautyStrings useThemWithTitle;
    private ImageView cottonSeal;
    VideoWebview thumbNail1, thumbNail2;
    /**
     * Bag response kept by navigateToCheckoutFragment so that checkTokenStatus and
     * navigateToUnshippableItems can look at its first cart item.
     */
    private MyBagResponse myBagResponse;
    /**
     * Comma-joined sizes from the refinement JSON, or null. Every product load sends it to the
     * presenter.
     */
    String preSelectedSizes;

    /**
     * Toggles the ingredients panel. A visible panel collapses and shows the plus icon; a hidden
     * one expands, shows the minus icon and fills its text only when the product has ingredients,
     * so an empty value leaves any earlier text in place.
     */
    private void setIngredientsData() {
        if (null != ingredientsData && null != selectedProduct) {
            if (ingredientsData.getVisibility() == View.VISIBLE) {
                ingredientsData.setVisibility(View.GONE);
                ingredients.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_plus, 0);
            } else {
                ingredientsData.setVisibility(View.VISIBLE);
                ingredients.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_minus, 0);
                if (null != selectedProduct && !TextUtils.isEmpty(selectedProduct.getIngredients())) {
                    ingredientsData.setText(selectedProduct.getIngredients());
                }
            }
        }
    }

    /**
     * Opens or closes the about-designer panel and then sets up the favourite-designer button
     * beneath it. The views are looked up on each call. The button block runs whether the panel
     * ends up open or closed, so it always reflects isDesignerHearted from the latest response.
     */
    private void setDesignerData() {
        TextView aboutDesignerText = (TextView) view.findViewById(R.id.product_about_designer_data_textview);
        TextView designerUrl = (TextView) view.findViewById(R.id.product_about_designer_url_textview);
        if (null != aboutDesignerData && null != selectedProduct) {
            // A visible panel collapses only when no favourite change is pending. After a
            // favourite reload, designerFavCalled is true and the else branch keeps the panel open
            // with fresh text.
            if (aboutDesignerData.getVisibility() == View.VISIBLE && !designerFavCalled) {
                aboutDesignerData.setVisibility(View.GONE);
                aboutDesigner.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_plus, 0);
            } else {
                aboutDesignerData.setVisibility(View.VISIBLE);
                aboutDesigner.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_minus, 0);
                if (null != selectedProduct) {
                    if (!TextUtils.isEmpty(selectedProduct.getAboutDesigner()))
                        aboutDesignerText.setText(selectedProduct.getAboutDesigner());

                    // The link is wrapped in <u> so Html.fromHtml draws it underlined. With brand
                    // 'acme' the text is the check-out string resource, a space and 'ACME'.
                    if (!TextUtils.isEmpty(selectedProduct.getBrand()))
                        designerUrl.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.pdp_check_out) + " " + selectedProduct.getBrand().toUpperCase() + "</u>"));
                }

                // The listener is attached again each time the panel opens. Tapping the link opens
                // the brand's product list, but only if the product has a brand link.
                designerUrl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        navigateToPLP();
                    }
                });
            }

            // The favourite button appears only when the response supplies a heart-designer
            // message, and that message becomes the button's label.
            if (!TextUtils.isEmpty(selectedProduct.getHeartDesignerMessage())) {
                favButton.setVisibility(View.VISIBLE);
                favText.setText(selectedProduct.getHeartDesignerMessage());

                favButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RevolveActivity) context).setShouldReloadScreen(true);
                        // Rebuilt on every tap. With brand 'A&B' the query becomes 'bcode=A%26B';
                        // without a brand it stays 'bcode='.
                        favDesigner = "bcode=";
                        if (null != selectedProduct && !TextUtils.isEmpty(selectedProduct.getBrand())) {
                            favDesigner = favDesigner.concat(URLEncoder.encode(selectedProduct.getBrand()));
                        }

                        // Signed-in users toggle according to isDesignerHearted: a hearted
                        // designer sends 'remove' and any other sends 'add'.
                        if (PreferencesManager.getInstance().isUserLoggedIn()) {
                            if (selectedProduct.isDesignerHearted()) {
                                productDetailPresenter.addToFav(Utilities.getDeviceId(context), favDesigner, "remove");
                            } else {
                                productDetailPresenter.addToFav(Utilities.getDeviceId(context), favDesigner, "add");
                            }
                        } else {
                            // Signed-out users go to sign in first. isFromSignIn and favDesigner
                            // let onHiddenChanged send the 'add' once the user is back and logged
                            // in.
                            isFromSignIn = true;
                            navigateToSignIn();
                        }
                    }
                });

                // The heart icon shows only for signed-in users. Its filled state follows
                // isDesignerHearted and its background follows the category stored in preferences.
                if (PreferencesManager.getInstance().isUserLoggedIn()) {
                    favImage.setVisibility(View.VISIBLE);


                    if (selectedProduct.isDesignerHearted()) {
                        // Both Mens spellings use the plain filled background. Every other
                        // category, Womens included, uses the women variant.
                        switch (PreferencesManager.getInstance().getRevolveCategory()) {
                            case Mens:
                            case mens:
                                favButton.setBackgroundResource(R.drawable.bottom_bottom_bg_filled);
                                favImage.setImageResource(R.drawable.filled_likeicon);
                                break;
                            case Womens:
                            case womens:
                                favButton.setBackgroundResource(R.drawable.bottom_bottom_bg_filled_women);
                                favImage.setImageResource(R.drawable.filled_likeicon);
                                break;
                            default:
                                favButton.setBackgroundResource(R.drawable.bottom_bottom_bg_filled_women);
                                favImage.setImageResource(R.drawable.filled_likeicon);
                                break;
                        }
                    } else {
                        favButton.setBackgroundResource(R.drawable.bottom_bg);
                        favImage.setImageResource(R.drawable.fav_outlinelikeicon);
                    }
                } else {
                    favImage.setVisibility(View.GONE);
                }


            } else {
                favButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the description section. It counts as open when the plain text, the beauty bullets
     * container or the warning layout is visible, and closing hides all three plus the beauty tips
     * block. Opening shows the warning when one came back, then either the beauty bullets, hiding
     * the plain text, or a bullet list built here.
     */
    private void setProductDetails() {
        if (null != productDescriptionData && null != selectedProduct) {
            if (productDescriptionData.getVisibility() == View.VISIBLE || view.findViewById(R.id.beauty_bullets_Container).getVisibility() == View.VISIBLE || proWarningLayout.getVisibility() == View.VISIBLE) {
                productDescriptionData.setVisibility(View.GONE);
                view.findViewById(R.id.beauty_bullets_Container).setVisibility(View.GONE);
                view.findViewById(R.id.productDetailWarehouse).setVisibility(View.GONE);
                proWarningLayout.setVisibility(View.GONE);

                productDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_plus, 0);
            } else {
                productDescriptionData.setVisibility(View.VISIBLE);
                productDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_minus, 0);

                // The warning is rebuilt on every open. setClickforProWarning hides its layout
                // again when the bullet text is empty.
                if (null != warningResponse) {
                    setClickforProWarning(proWarningText, warningResponse);
                }

                if (selectedProduct.getBeautyBullets() != null) {
                    view.findViewById(R.id.beauty_bullets_Container).setVisibility(View.VISIBLE);
                    productDescriptionData.setVisibility(View.GONE);
                    setBeautyBulletsData(selectedProduct);
                    // The warning text size differs between the beauty and plain layouts, so it is
                    // reset on every open.
                    proWarningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pdp_proWarmingText));
                } else {
                    view.findViewById(R.id.beauty_bullets_Container).setVisibility(View.GONE);
                    view.findViewById(R.id.productDetailWarehouse).setVisibility(View.GONE);
                    productDescriptionData.setVisibility(View.VISIBLE);
                    proWarningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.UseThem_title_textsize));
                    if (selectedProduct.getBulletDescription() != null && !selectedProduct.getBulletDescription().isEmpty()) {
                        SpannableStringBuilder sb = new SpannableStringBuilder();
                        // The gap between bullet and text is 10 dp converted to pixels, for
                        // example 20 px on a density 2.0 screen.
                        int bulletGap = (int) dp(10);
                        for (int i = 0; i < selectedProduct.getBulletDescription().size(); i++) {

                            if (!TextUtils.isEmpty(selectedProduct.getBulletDescription().get(i))) {
                                // Each non-empty entry gets a line of its own, with the bullet
                                // span over the entry text but not its newline, and an extra
                                // newline separates entries. So ['A','B'] gives 'A\n\nB\n', and
                                // ['A',''] still gives 'A\n\n' because the separator test uses the
                                // raw index.
                                SpannableString spannableString = new SpannableString(selectedProduct.getBulletDescription().get(i) + "\n");

                                spannableString.setSpan(new BulletSpan(bulletGap), 0, selectedProduct.getBulletDescription().get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sb.append(spannableString);

                                if (i + 1 < selectedProduct.getBulletDescription().size()) {
                                    sb.append("\n");
                                }
                            }
                        }
                        productDescriptionData.setText(sb);
                    }
                }
            }
        }
    }

    /**
     * Converts the given dp value to pixels.
     */
    private float dp(int dp) {
        // Multiplies by the display density, so dp(10) gives 10 px at density 1.0 and 30 px at
        // density 3.0.
        return getResources().getDisplayMetrics().density * dp;
    }

    /**
     * Shows the warning layout with the bullet text and makes only the part equal to
     * getBulletpointUnderline tappable; the tap opens a dialog with the alert title and message.
     * An empty bullet hides the layout.
     */
    private void setClickforProWarning(TextView proWarningText, final WarningResponse prop65) {
        if (!TextUtils.isEmpty(prop65.getBulletpoint())) {
            proWarningLayout.setVisibility(View.VISIBLE);
            String bulletPoint;
            // The U+26A0 sign followed by one space is stripped when present. The sign without a
            // following space stays, since replace targets the pair.
            if (prop65.getBulletpoint().contains("\u26A0")) {
                bulletPoint = prop65.getBulletpoint().replace("\u26A0 ", "");
            } else {
                bulletPoint = prop65.getBulletpoint();
            }

            SpannableString warning = new SpannableString(bulletPoint);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    showMobileDialog(prop65.getAlertTitle(), prop65.getAlertMessage(), true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Only the colour is changed after the default drawing, so the link keeps the
                    // ClickableSpan underline but is drawn black.
                    ds.setColor(ContextCompat.getColor(context, R.color.black));
                }
            };

            // Only the first occurrence in the stripped text becomes clickable. For 'Warning: see
            // details' with underline 'details', characters 13 to 20 get the span; if the
            // underline text is missing, nothing is clickable.
            if (!TextUtils.isEmpty(prop65.getBulletpointUnderline()) && bulletPoint.contains(prop65.getBulletpointUnderline()))
            {
                int underlineStartNo = bulletPoint.indexOf(prop65.getBulletpointUnderline());
                warning.setSpan(clickableSpan, underlineStartNo, underlineStartNo + prop65.getBulletpointUnderline().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            proWarningText.setText(warning);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
            proWarningText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            proWarningLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the beauty bullets container: the creative copy when present, the details list with
     * its title, and the tips and notes lists inside the warehouse block.
     */
    private void setBeautyBulletsData(ProductDetails selectedProduct) {
        TextView beautyDescription = (TextView) view.findViewById(R.id.beauty_description);
        if (!TextUtils.isEmpty(selectedProduct.getBeautyBullets().getCreativeCopy())) {
            beautyDescription.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.beauty_description)).setText(selectedProduct.getBeautyBullets().getCreativeCopy());
        } else {
            beautyDescription.setVisibility(View.GONE);
        }

        setBulletPoints(selectedProduct.getBeautyBullets().getDetails(), view.findViewById(R.id.beauty_details), view.findViewById(R.id.beauty_beauty_details_title), true);

        // The block hides only when both tips and notes are null. A list that is empty but not
        // null still shows the block, and setBulletPoints then hides that list's title and text.
        if (selectedProduct.getBeautyBullets().getTips() == null && selectedProduct.getBeautyBullets().getNotes() == null) {
            view.findViewById(R.id.productDetailWarehouse).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.productDetailWarehouse).setVisibility(View.VISIBLE);
            setBulletPoints(selectedProduct.getBeautyBullets().getTips(), view.findViewById(R.id.beauty_beauty_tips_details), view.findViewById(R.id.beauty_beauty_tips_title), false);
            setBulletPoints(selectedProduct.getBeautyBullets().getNotes(), view.findViewById(R.id.beauty_beauty_disclosures_details), view.findViewById(R.id.beauty_beauty_disclosures_title), false);
        }
    }

    /**
     * Builds the same bullet text as setProductDetails into bulletsData and shows it with its
     * title. A null or empty list hides both views.
     */
    private void setBulletPoints(List<String> values, View bulletsData, View bulletsSubTitle, boolean needDivider) {
        if (values != null && !values.isEmpty()) {
            bulletsSubTitle.setVisibility(View.VISIBLE);
            bulletsData.setVisibility(View.VISIBLE);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int bulletGap = (int) dp(10);
            for (int i = 0; i < values.size(); i++) {
                if (!TextUtils.isEmpty(values.get(i))) {
                    SpannableString spannableString = new SpannableString(values.get(i) + "\n");
                    spannableString.setSpan(new BulletSpan(bulletGap), 0, values.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.append(spannableString);
                    if (i + 1 < values.size()) {
                        sb.append("\n");
                    }
                }
            }
            ((TextView) bulletsData).setText(sb);
        } else {
            bulletsSubTitle.setVisibility(View.GONE);
            bulletsData.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the values in the argument bundle under the keys that initialize reads: 'CODE',
     * 'Department', 'srcType' and 'selectedRefineJson'.
     */
    public static Fragment newInstance(String code, String department, boolean isAddAllToCart, String srcType, String selectedJson) {
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("CODE", code);
        arguments.putString("Department", department);
        arguments.putBoolean("false", isAddAllToCart);
        arguments.putString("srcType", srcType);
        arguments.putString("selectedRefineJson", selectedJson);
        productDetailFragment.setArguments(arguments);
        return productDetailFragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts into the options menu. The favourite flows later call invalidateOptionsMenu so the
        // menu redraws with new counts.
        setHasOptionsMenu(true);
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        CheckoutManager checkoutManager = new CheckoutManager();
        // Both presenters share one ProductManager instance.
        productDetailPresenter = new ProductDetailPresenter(context, this, productManager, checkoutManager);
        // The detail presenter goes on the event bus as soon as it is built. The favourites
        // presenter is only registered when a favourite is toggled in manageFavIcon.
        productDetailPresenter.registerEventBus();
        updateFavoritesPresenter = new UpdateFavoritesPresenter(productManager, this);
    }

    /**
     * This is required to inflate the layout and also view
     * instances should be initialize here.
     *
     * @param inflater  {@link LayoutInflater} instance
     * @param container {@link ViewGroup} instance
     * @return {@link View} this view should returns
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.product_detail_screen, container, false);
        // initialize binds views and starts the load, so view must be assigned before it runs.
        initialize();
        return view;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void initialize() {
        // Log event to Crashlytics
        Crashlytics.log(ProductDetailFragment.class.getName());
        NewRelic.setInteractionName(ProductDetailFragment.class.getName());
        // Remembered so onHiddenChanged can reload when the stored currency changes while this
        // screen is hidden.
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        googleAnalyticsLogEvents.sendScreenViewsToGA("Product Detail View");
        ((RevolveActivity) context).logUAEvent("Product_Screen_View");
        ((RevolveActivity) context).setDrawerState(true);
        Bundle arguments = getArguments();
        // Without arguments all four fields stay null, and loadProduct then falls back to
        // setupGender() for the category.
        if (arguments != null) {
            productCode = arguments.getString("CODE", null);
            department = arguments.getString("Department", null);
            srcType = arguments.getString("srcType", null);
            selectedJson = arguments.getString("selectedRefineJson", null);
        }

        // Must come after selectedJson is read, since getSizes parses it.
        preSelectedSizes = getSizes();

                /*
                 * Get ScrollView view instance.
		         */
        productDetailScroll = (ScrollView) view.findViewById(R.id.productDetailScroll);
        // The scroll view itself can take focus and is offered focus before any of its children.
        productDetailScroll.setFocusableInTouchMode(true);
        productDetailScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // This first load uses the srcType from the arguments; refreshes, back navigation and
        // reloads on show send an empty string instead.
        loadProduct(productCode, department, srcType, preSelectedSizes);

        view.findViewById(R.id.tv_size_guide).setOnClickListener(extraDetailsButtonListener);

        view.findViewById(R.id.product_customer_review).setOnClickListener(extraDetailsButtonListener);

        view.findViewById(R.id.tv_product_shipping_returns).setOnClickListener(extraDetailsButtonListener);
        favButton = (LinearLayout) view.findViewById(R.id.product_favorite_layout);
        favImage = (ImageView) view.findViewById(R.id.product_favorite_imageview);
        favText = (TextView) view.findViewById(R.id.product_favorite_textview);
        taxMessage = (CustomTextView)view.findViewById(R.id.product_tax_message);
        productDescription = (TextView) view.findViewById(R.id.product_description);
        productDescriptionData = (TextView) view.findViewById(R.id.product_description_data);
        cottonSeal = (ImageView) view.findViewById(R.id.iv_cotton_seal);
        proWarningLayout = (LinearLayout) view.findViewById(R.id.proWarning);
        proWarningText = (TextView) view.findViewById(R.id.proWarning_text);
        shareProduct = (CustomTextView) view.findViewById(R.id.tv_share_this_product);
        finalSaleMsg = (CustomTextView) view.findViewById(R.id.final_sale_msg_txt);
        ingredients = (TextView) view.findViewById(R.id.product_ingredients);
        ingredientsData = (TextView) view.findViewById(R.id.product_ingredients_data);
        aboutDesigner = (TextView) view.findViewById(R.id.product_about_designer);
        aboutDesignerData = (RelativeLayout) view.findViewById(R.id.product_about_designer_data);
        viewAllVideos = (CustomTextView) view.findViewById(R.id.tv_view_all_videos);
        beautyTitle = (CustomTextView) view.findViewById(R.id.tv_beauty_title);
        thumbNail1 = (VideoWebview) view.findViewById(R.id.tv_thumbnail1);
        thumbNail2 = (VideoWebview) view.findViewById(R.id.tv_thumbnail2);
        beautyHeader = (RelativeLayout) view.findViewById(R.id.beauty_video_header);
        snackBar = (View) view.findViewById(R.id.banner_layout);
        priceDisplayTxtView = (CustomTextView) view.findViewById(R.id.product_price_txt_view);
        preorderMessageTextView = (CustomTextView) view.findViewById(R.id.bottom_layout_preorder_message);
        estimatedDateTextView = (CustomTextView) view.findViewById(R.id.bottom_layout_estimated_date);
        productDescription.setOnClickListener(extraDetailsButtonListener);
        aboutDesigner.setOnClickListener(extraDetailsButtonListener);
        ingredients.setOnClickListener(extraDetailsButtonListener);
        shareProduct.setOnClickListener(extraDetailsButtonListener);

        // The you-may-also-like divider starts hidden, and setYouMayAlsoLikeData shows it when
        // results arrive.
        view.findViewById(R.id.product_detail_you_may_also_like_data_divider).setVisibility(View.GONE);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.pdp_product_detail_circle_page_indicator);

        // Only page selection is handled; the chosen index goes into the static selectedPosition.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Method not in use
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Method not in use
            }
        });
        footerButton = (Button) view.findViewById(R.id.pdp_buy_button);
        buyNow = (Button) view.findViewById(R.id.pdp_buy_now_button);
    }

    /**
     * Joins the entries of the 'Size' array in selectedJson with commas, parsing through the New
     * Relic JSONObject wrapper; {"Size":["S","M"]} gives 'S,M'. It returns null for empty JSON, a
     * missing 'Size' key or unparsable text, because the exception is only printed.
     */
    private String getSizes() {
        String preSelectedSizes = null;
        if (!TextUtils.isEmpty(selectedJson)) {
            try {
                JSONObject jsonObject = JSONObjectInstrumentation.init(selectedJson);
                JSONArray jsonArray = jsonObject.getJSONArray("Size");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An empty entry leaves the joined value empty, so the next entry starts
                        // without a leading comma: ["", "M"] gives 'M'.
                        if (!TextUtils.isEmpty(preSelectedSizes))
                            preSelectedSizes = preSelectedSizes + "," + jsonArray.get(i).toString();
                        else
                            preSelectedSizes = jsonArray.get(i).toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return preSelectedSizes;
    }

    /**
     * Logs a Facebook viewed-content event with price as its value. The product fields go under
     * parameter names from string resources, plus content type 'product', the content id and the
     * stored currency.
     */
    public void logFBSDKEvent(String productId, String productName, String brand, String colour, String priceDisplay, String retailPriceDisplay, Double price) {
        final Bundle parameters = new Bundle();
        parameters.putString(context.getString(R.string.fb_event_parameter_id), productId);
        parameters.putString(context.getString(R.string.fb_event_parameter_name), productName);
        parameters.putString(context.getString(R.string.fb_event_parameter_brand), brand);
        parameters.putString(context.getString(R.string.fb_event_parameter_colour), colour);
        parameters.putString(context.getString(R.string.fb_event_parameter_priceDisplay), priceDisplay);
        parameters.putString(context.getString(R.string.fb_event_parameter_retailPriceDisplay), retailPriceDisplay);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, PreferencesManager.getInstance().getCurrencyValue());

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price, parameters);
    }

    /**
     * Moves the banner up by its full height over one second. fillAfter keeps it drawn off-screen
     * afterwards, although its visibility stays VISIBLE.
     */
    public void slideUp() {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                -snackBar.getHeight());
        animate.setDuration(1000);
        animate.setFillAfter(true);
        snackBar.startAnimation(animate);
    }

    /**
     * Shows the banner and fills it with the upper-cased bold header followed by the message, then
     * slides it from one banner height above down into place over one second.
     */
    public void slideDown(String headerReviewMessage, String message) {
        snackBar.setVisibility(View.VISIBLE);

        CustomTextView snackBarText = (CustomTextView) view.findViewById(R.id.snack_bar_text_view);

        // Html.fromHtml turns the <p> into a paragraph break between the header and the message.
        String finalString = "<b>" + headerReviewMessage.toUpperCase() + "</b><p>" + message;

        SpannableStringBuilder sb = new SpannableStringBuilder(Html.fromHtml(finalString));

        // Both typefaces are loaded from assets on every call, with the file names taken from
        // string resources.
        Typeface headerFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getResources().getString(R.string.font_regular_for_brandmanager));
        Typeface messageFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getResources().getString(R.string.font_karla_regular));


        // The header font covers the first headerReviewMessage.length() characters, and the
        // message font runs from one character past that to the end.
        sb.setSpan(new CustomTypefaceSpan("", headerFont), 0, headerReviewMessage.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new CustomTypefaceSpan("", messageFont), headerReviewMessage.length() + 1, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        snackBarText.setText(sb);

        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                -snackBar.getHeight(),
                0);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        snackBar.startAnimation(animate);
    }

    /**
     * Warning text view bound in initialize. setClickforProWarning fills it, and setProductDetails
     * sets its size.
     */
    private TextView proWarningText;

    /**
     * This method loads the selected product.
     *
     * @param productCode {@link String} Product code of the selected product
     */
    private void loadProduct(String productCode, String department, String srcType, String preSelectedSizes) {
        // The fields are stored first because updateLogoOfToolbar and setUpDepartment read the
        // fields, not these parameters.
        this.productCode = productCode;
        this.department = department;
        updateLogoOfToolbar();
        // The content stays hidden until manageProductDetailPage shows it again, so old data is
        // not visible during the reload.
        productDetailScroll.setVisibility(View.GONE);
        // A non-empty department goes through setUpDepartment; otherwise setupGender() supplies
        // the category. Either way a category name is sent, not the department letter.
        if (!TextUtils.isEmpty(this.department)) {
            productDetailPresenter.getProductDetailsAsync(Utilities.getDeviceId(context), productCode, setUpDepartment(), srcType, preSelectedSizes);
        } else {
            productDetailPresenter.getProductDetailsAsync(Utilities.getDeviceId(context), productCode, setupGender(), srcType, preSelectedSizes);
        }
    }

    /**
     * These methods set up the department when loading the details of the product
     * as per the requirement of the screen.
     *
     * @return String depaartment
     */
    private String setUpDepartment() {
        String departmentValue;
        // G maps to Girls, B to Boys, F to Womens and M to Mens, while U keeps the category
        // already stored in preferences. An empty or unknown letter such as 'X' falls back to
        // Womens.
        if (!TextUtils.isEmpty(department) && EnumUtils.isValidEnum(DepartmentEnum.class, department)) {
            switch (DepartmentEnum.valueOf(department)) {
                case G:
                    departmentValue = RevolveCategoryEnum.Girls.toString();
                    break;
                case B:
                    departmentValue = RevolveCategoryEnum.Boys.toString();
                    break;
                case F:
                    departmentValue = RevolveCategoryEnum.Womens.toString();
                    break;
                case M:
                    departmentValue = RevolveCategoryEnum.Mens.toString();
                    break;
                case U:
                    departmentValue = PreferencesManager.getInstance().getRevolveCategory().toString();
                    break;
                default:
                    departmentValue = RevolveCategoryEnum.Womens.toString();
                    break;
            }
        } else {
            departmentValue = RevolveCategoryEnum.Womens.toString();
        }

        return departmentValue;
    }

    /**
     * This method receives the product details response from server.
     *
     * @param productResponse
     */
    @Override
    public void manageProductDetailPage(ProductResponse productResponse) {
        // Copies each part of the response into fields before rendering, because
        // showProductDetailsData and its helpers read fields rather than the response. A null
        // response skips rendering but still hides the loading indicator, which leaves the content
        // hidden by loadProduct.
        if (null != productResponse) {
            view.findViewById(R.id.productDetailScroll).setVisibility(View.VISIBLE);
            productsData = productResponse.getProductDetails();
            messagesObj = productResponse.getMessages();
            useThemWithTitle = productResponse.getRecommendationStrings();
            aboutTheBrandTitle = productResponse.getProductDetailStrings();
            showDutyMsg = productResponse.isDutyInclusivePricingCountry();
            dutyMessaging = productResponse.getDutyInclusiveMessaging();
            warningResponse = productResponse.getCancerWarning();
            taxMessageText = productResponse.getTaxMessage();
            isShowDutyMsgForSouthKorea=productResponse.isDutyFreeProduct();
            showProductDetailsData();
        }
        hideLoading();
    }

    /**
     * This method display the Product details data.
     */
    private void showProductDetailsData() {
        // Picks the variant matching productCode and builds one colour entry per variant. With no
        // match, selectedProduct keeps its previous value. After a designer favourite change only
        // the designer section is redrawn; otherwise recommendation requests go out and every
        // section is rebuilt. Both paths log the view to Criteo and Facebook.
        EventBus.getDefault().post((new ResetSideBarEvent(false, false)));
        // Cleared so a size from the previous product or colour cannot carry over; setSizes sets
        // it again for a preselected or single size.
        selectedSize = null;
        ArrayList<ProductColor> productColors = new ArrayList<>();
        for (int i = 0; i < productsData.size(); i++) {
            // This match is exact and case-sensitive, while getColorByCode ignores case.
            if (productsData.get(i).getCode().equals(productCode)) {
                selectedProduct = productsData.get(i);
            }
            productColors.add(new ProductColor(productsData.get(i).getColor(), productsData.get(i).getColorSwatch(), productsData.get(i).getCode()));
        }
        addCriteoEvent(selectedProduct);
        // The flag is cleared right after the designer redraw, so the next render rebuilds the
        // whole screen.
        if (designerFavCalled) {
            setDesignerData();
            designerFavCalled = false;
        } else {
            callCompleteTheLookAsync();
            callYouMayAlsoLikeAsync();
            callRecentlyViewedAsync();
            loadProductDetails();
            setProductColors(productColors);
            setProductSizeGuideOption();
            setProductDescription();
            setProductAboutDesigner();
            setIngredients();
            setProductShippingAndReturns();
            setProductCustomerReview();
            logGAEvent("detail", "Product Detail View", false);

        }
        logFBSDKEvent(selectedProduct.getCode(), selectedProduct.getName(), selectedProduct.getBrand(), selectedProduct.getColor(), selectedProduct.getPriceDisplay(), selectedProduct.getRetailPriceDisplay(), Double.valueOf(selectedProduct.getPrice()));
    }

    private void addCriteoEvent(ProductDetails selectedProduct) {
        // Builds an Adjust event from a fixed token and injects the viewed product code for
        // Criteo.
        AdjustEvent event = new AdjustEvent("xn6i4a");
        AdjustCriteo.injectViewProductIntoEvent(event,selectedProduct.getCode());
        // Signed-in users send their stored user id as the customer id, and everyone else sends
        // the literal 'Guest User'; it is injected before the event is tracked.
        if(PreferencesManager.getInstance().isUserLoggedIn())
        {
            AdjustCriteo.injectCustomerIdIntoCriteoEvents(PreferencesManager.getInstance().getUserID());
        }else{
            AdjustCriteo.injectCustomerIdIntoCriteoEvents("Guest User");
        }

        Adjust.trackEvent(event);

    }

    private void setProductSizeGuideOption() {
        // The size guide link and its divider show only when the product has a size guide URL.
        if (TextUtils.isEmpty(selectedProduct.getSizeGuideUrl())) {
            view.findViewById(R.id.tv_size_guide).setVisibility(View.GONE);
            view.findViewById(R.id.view_size_guide).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_size_guide).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_size_guide).setVisibility(View.VISIBLE);
        }
    }

    private void setProductDescription() {
        // The description header and its divider show only for a non-empty bullet description, so
        // a product with only beauty bullets and no bullet description has no header to open them.
        if (selectedProduct.getBulletDescription() == null || selectedProduct.getBulletDescription().isEmpty()) {
            view.findViewById(R.id.product_description).setVisibility(View.GONE);
            view.findViewById(R.id.product_description_bottom_view).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.product_description).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_description_bottom_view).setVisibility(View.VISIBLE);
        }
    }

    private void setProductAboutDesigner() {
        // Without designer text the header, panel and divider all hide. With text only the header
        // and divider show, and the panel stays closed until tapped.
        if (TextUtils.isEmpty(selectedProduct.getAboutDesigner())) {
            view.findViewById(R.id.product_about_designer).setVisibility(View.GONE);
            view.findViewById(R.id.product_about_designer_data).setVisibility(View.GONE);
            view.findViewById(R.id.product_about_designer_bottom_view).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.product_about_designer).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_about_designer_bottom_view).setVisibility(View.VISIBLE);
        }
    }

    private void setIngredients() {
        // Same rule as the designer section: no ingredients hides everything, and otherwise the
        // panel stays closed until tapped.
        if (TextUtils.isEmpty(selectedProduct.getIngredients())) {
            view.findViewById(R.id.product_ingredients).setVisibility(View.GONE);
            view.findViewById(R.id.product_ingredients_data).setVisibility(View.GONE);
            view.findViewById(R.id.product_ingredients_bottom_view).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.product_ingredients).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_ingredients_bottom_view).setVisibility(View.VISIBLE);
        }
    }

    private void setProductShippingAndReturns() {
        // Shipping and returns shows only when the product has a shipping-return link.
        if (TextUtils.isEmpty(selectedProduct.getShippingReturnLink())) {
            view.findViewById(R.id.tv_product_shipping_returns).setVisibility(View.GONE);
            view.findViewById(R.id.shipping_bottom_view).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_product_shipping_returns).setVisibility(View.VISIBLE);
            view.findViewById(R.id.shipping_bottom_view).setVisibility(View.VISIBLE);
        }
    }

    private void setProductCustomerReview() {
        // The review block shows when there are reviews or a write-review link. Without reviews it
        // shows the no-reviews layout; with reviews it shows the stars and count and hides the
        // write-review text.
        if ((selectedProduct.getReviews() != null && !selectedProduct.getReviews().isEmpty()) || !TextUtils.isEmpty(selectedProduct.writeReviewLink)) {
            view.findViewById(R.id.product_customer_review).setVisibility(View.VISIBLE);
            RatingBar overallRating = (RatingBar) view.findViewById(R.id.overall_rating_bar);
            CustomTextView reviewText = (CustomTextView) view.findViewById(R.id.txt_rating);
            CustomTextView submitReviewText = (CustomTextView) view.findViewById(R.id.product_write_review_button);
            CustomTextView rateTheItemText = (CustomTextView) view.findViewById(R.id.txt_rate_them_item);
            CustomTextView reviewCount = (CustomTextView) view.findViewById(R.id.txt_size_review_count);

            LinearLayout noReviewLayout = (LinearLayout) view.findViewById(R.id.pdp_no_reviews);

            if (selectedProduct.getReviews() == null || selectedProduct.getReviews().isEmpty()) {
                overallRating.setVisibility(View.GONE);
                reviewCount.setVisibility(View.GONE);
                rateTheItemText.setVisibility(View.GONE);
                reviewText.setVisibility(View.GONE);
                noReviewLayout.setVisibility(View.VISIBLE);
            } else {
                overallRating.setVisibility(View.VISIBLE);
                noReviewLayout.setVisibility(View.GONE);
                rateTheItemText.setVisibility(View.VISIBLE);
                reviewText.setVisibility(View.VISIBLE);
                submitReviewText.setVisibility(View.GONE);
                // With reviews present, overAllRating is read directly and its double value
                // becomes the star rating.
                overallRating.setRating((float) selectedProduct.overAllRating.doubleValue());
                reviewCount.setVisibility(View.VISIBLE);
                // review_count is a format string filled with the number of reviews; for 12
                // reviews, 12 is placed into the resource text.
                reviewCount.setText(String.format(getResources().getString(R.string.review_count), selectedProduct.getReviews().size()));
            }
        } else {
            view.findViewById(R.id.product_customer_review).setVisibility(View.GONE);
        }
    }

    /**
     * Sends either a favourite event or a product detail view to Google Analytics. It uses the
     * first variant's name, brand, colour and parsed display price with quantity 1, but the
     * current productCode. Any exception, including from an empty productsData, is printed and not
     * rethrown.
     */
    private void logGAEvent(String action, String screenName, boolean isFavEvent) {
        try {
            GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
            if (isFavEvent) {
                googleAnalyticsLogEvents.sendFavoriteDetailViewToGA("Favorite", action, productsData.get(0).getName(),
                        GoogleAnalyticsLogEvents.getProductForGA(productCode, productsData.get(0).getName(),
                                productsData.get(0).getBrand(), productsData.get(0).getColor(), Utilities.getValueInDouble(productsData.get(0).getPriceDisplay()), 1));
            } else {
                googleAnalyticsLogEvents.sendProductDetailViewToGA(GoogleAnalyticsLogEvents.getProductForGA(productCode, productsData.get(0).getName(), productsData.get(0).getBrand(), productsData.get(0).getColor(),
                                Utilities.getValueInDouble(productsData.get(0).getPriceDisplay()), 1),
                        action, screenName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With one variant the colour row is plain, not clickable and has no arrow. With more variants
     * it uses selector styling, shows the variant matching productCode and opens the colour dialog
     * on tap.
     */
    private void setProductColors(final ArrayList<ProductColor> productColors) {
        CustomTextView pdpColorLobel = (CustomTextView) view.findViewById(R.id.pdp_label_color);
        CustomTextView pdpColorTextView = (CustomTextView) view.findViewById(R.id.product_detail_color_textview);
        if (productColors.size() == 1) {
            manageColorLabel(productColors.get(0), true);
            view.findViewById(R.id.product_detail_color_layout).setBackgroundResource(R.color.single_button_bg);
            pdpColorLobel.setTextColor(ContextCompat.getColor(context, R.color.black));
            pdpColorTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
            view.findViewById(R.id.view_product).setVisibility(View.GONE);
            view.findViewById(R.id.product_detail_color_layout).setOnClickListener(null);
        } else {
            view.findViewById(R.id.product_detail_color_layout).setBackgroundResource(R.drawable.size_guide_bg);
            pdpColorLobel.setTextColor(ContextCompat.getColorStateList(context, R.color.ws_product_size_label));
            pdpColorTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.ws_product_size_guide_label));
            manageColorLabel(getColorByCode(productColors), false);
            view.findViewById(R.id.view_product).setVisibility(View.GONE);
            view.findViewById(R.id.product_detail_color_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showColorsDialog(productColors);
                }
            });
        }
    }

    /**
     * Returns the first entry whose code equals productCode ignoring case, or null when none does;
     * manageColorLabel then leaves the label untouched.
     */
    private ProductColor getColorByCode(ArrayList<ProductColor> productColors) {
        ProductColor productColor = null;
        for (int i = 0; i < productColors.size(); i++) {
            if (productColors.get(i).getProductCode().equalsIgnoreCase(productCode)) {
                productColor = productColors.get(i);
                break;
            }
        }

        return productColor;
    }

    /**
     * Hides the colour row when the colour is empty and the product is one-size (its first size
     * equals the one-size code) or fully preorder; otherwise it shows the colour text.
     */
    private void manageColorLabel(ProductColor productColor, boolean isProductOnlyAvailable) {
        if (productColor != null) {
            CustomTextView colorTextView = (CustomTextView) view.findViewById(R.id.product_detail_color_textview);
            if(TextUtils.isEmpty(productColor.getColor()) && selectedProduct.getSizeCollection() != null && !selectedProduct.getSizeCollection().getSizes().isEmpty() && (selectedProduct.getSizeCollection().getSizes().get(0).getSize().equals(context.getResources().getString(R.string.one_size_code)) || selectedProduct.isAllPreOrder())){
                view.findViewById(R.id.product_color_layout).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.product_color_layout).setVisibility(View.VISIBLE);
                colorTextView.setText(productColor.getColor());
            }

            // Only a single-variant row drops its right padding and hides the arrow, since there
            // is nothing to choose.
            if (isProductOnlyAvailable) {
                colorTextView.setPadding(colorTextView.getPaddingLeft(), colorTextView.getPaddingTop(), 0, colorTextView.getPaddingBottom());
                view.findViewById(R.id.color_arrow_image).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.color_arrow_image).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This method displays the color list .
     *
     * @param productColors {@link ArrayList}
     */
    private void showColorsDialog(final ArrayList<ProductColor> productColors) {
        // Lists all variants. Choosing one swaps productCode, renders again from the cached
        // productsData without a new product request, though recommendation requests are sent
        // again, then closes the dialog and scrolls to the top.
        List<ColourResponse> colourResponses = new ArrayList<>();
        final ProductColorsListAdapter productColorsListAdapter = new ProductColorsListAdapter(context, productColors, colourResponses);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.colorlist_dialog_custom);
        ListView list = (ListView) dialog.findViewById(R.id.colors_list);
        list.setAdapter(productColorsListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                productCode = productColors.get(position).getProductCode();
                showProductDetailsData();
                dialog.dismiss();
                scrollUpPage();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // More than four colours cap the dialog at a fixed height; four or fewer wrap their
        // content.
        if (productColors != null && productColors.size() > 4) {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.size_list_dialog_height);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * This method load the products details and update the UI.
     */
    private void loadProductDetails() {

                /*
                 * Set FooterButton text and OnClick Listener.
		         */
        footerButton.setText(getString(R.string.bottom_layout_add_to_bag));
        // The footer label starts as add-to-bag, and setSizes or setSelectedSizeData may change
        // it. The handler reads the label at tap time, because onFooterButtonClick dispatches on
        // that text.
        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics and the Adjust event are logged before the action, even when the tap
                // only opens the size dialog.
                logGAEvent("add", "Product Detail View", false);
                ((RevolveActivity) context).logAdjustEvent("f7vs4o");
                onFooterButtonClick(((Button) view).getText().toString());
            }
        });

        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBuyNowButtonClick();
            }
        });

        // Any open section is collapsed first, so a new product or colour starts with every panel
        // closed and no old text showing.
        resetAboutProductDescriptionData();
        setProductsPager();
        manageFavIcon();
        setupProductDetails();
        setSizes();

        // Beauty products request their video carousel, and other products hide the video area at
        // once.
        if (selectedProduct != null && selectedProduct.isBeauty()) {
            setVideoCarousel();
        } else {
            hideVideos();
        }
        setCottonSeal();
    }

    private void setCottonSeal() {
        // The seal image is loaded with Picasso only when the product has a seal with an image
        // URL.
        if (selectedProduct.getCottonSeal() != null && !TextUtils.isEmpty(selectedProduct.getCottonSeal().getImg())) {
            Picasso.get().load(selectedProduct.getCottonSeal().getImg()).into(cottonSeal);
            cottonSeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The href is checked at tap time; a seal without one shows but does nothing
                    // when tapped.
                    if (!TextUtils.isEmpty(selectedProduct.getCottonSeal().getHref())) {
                        ProductListDTO productListDTO = new ProductListDTO();
                        productListDTO.setHref(selectedProduct.getCottonSeal().getHref());
                        productListDTO.setCatName("The Cotton Shop");
                        manageFragment(ProductListFragment.newInstance(productListDTO, false, true, false), ProductListFragment.class.getName(), ProductDetailFragment.class.getName());
                    }
                }
            });
        } else {
            // The pending request is cancelled and the image and listener cleared, so a seal from
            // an earlier product cannot show up late or stay tappable.
            Picasso.get().cancelRequest(cottonSeal);
            cottonSeal.setImageDrawable(null);
            cottonSeal.setOnClickListener(null);
        }
    }

    private void callRecentlyViewedAsync() {
        // The recommendation and video requests all send the device id and the selected product's
        // department, and all but this one also send its code.
        productDetailPresenter.recentlyViewedAsync(Utilities.getDeviceId(context), selectedProduct.getDepartment());
    }

    private void callYouMayAlsoLikeAsync() {
        productDetailPresenter.youMayAlsoLikeAsync(Utilities.getDeviceId(context), selectedProduct.getCode(), selectedProduct.getDepartment());
    }

    private void callCompleteTheLookAsync() {
        productDetailPresenter.completeTheLookAsync(Utilities.getDeviceId(context), selectedProduct.getCode(), selectedProduct.getDepartment());
    }

    private void setVideoCarousel() {
        productDetailPresenter.videoCarouselAsync(Utilities.getDeviceId(context), selectedProduct.getCode(), selectedProduct.getDepartment());
    }

    private void onBuyNowButtonClick() {
        // Buy now needs a size. Without one the size dialog opens in buy-now mode and the purchase
        // continues after a pick; with one the request goes out at once.
        boolean isSizeDialogShown = showDialogForSize(false, true);
        if (!isSizeDialogShown) {
            buyNowAsync();
        }
    }

    /**
     * This method shows the dialog for the available size.
     *
     * @return {@link Boolean}
     */
    private boolean showDialogForSize(boolean isFromFooter, boolean isBuyNow) {
        // Opens the size dialog and returns true only when no size is chosen and the size row does
        // not read the out-of-stock label. An out-of-stock product therefore returns false, and
        // the footer goes on to its text actions.
        boolean showDialog = false;
        String productSizeValue = ((CustomTextView) view.findViewById(R.id.product_detail_out_of_stock_textview)).getText().toString();

        if (selectedSize == null && !productSizeValue.equalsIgnoreCase(getString(R.string.sizelist_size_guide_out_of_stock))) {
            showSizesDialog(isFromFooter, isBuyNow);
            showDialog = true;
        }
        return showDialog;
    }

    /**
     * This method add the product to shopping bag.
     */
    private void addItemToBag() {
        // Adds one unit of the selected size, so callers must have set selectedSize first.
        productDetailPresenter.addProductToShoppingBag(Utilities.getDeviceId(context), 1,
                selectedProduct.getCode(), selectedSize.getSize(), selectedProduct.getDepartment());
    }

    /**
     * This method navigate to the Item added to bag screen
     */
    @Override
    public void navigateToItemAddedToBagScreen() {
        hideLoading();
        // The presenter is unregistered before the added-to-bag dialog opens. The dialog is made
        // non-cancelable and gets the product and size as Gson JSON along with the final-sale and
        // duty texts.
        productDetailPresenter.unregisterEventBus();
        ((RevolveActivity) context).logUAEvent("added_to_cart");
        Gson gson = new Gson();
        String productDetailJsonString = gson.toJson(selectedProduct);
        String sizeDetailJsonString = gson.toJson(selectedSize);
        ProductAddedToBagFragment productAddedToBagFragment = ProductAddedToBagFragment.newInstance(productDetailJsonString, sizeDetailJsonString, finalSaleText, false, showDutyMsg, dutyMessaging, null, false);
        productAddedToBagFragment.setCancelable(false);
        manageFragmentDialog(productAddedToBagFragment);
    }

    @Override
    public void cartItemAsync() {
        productDetailPresenter.cartItemSummaryAsync(Utilities.getDeviceId(context));
    }

    @Override
    public void navigateToCheckoutFragment(final MyBagResponse myBagResponse) {
        // Kept for checkTokenStatus. A non-empty bag adds one to the stored bag count, then
        // signed-in users get a token check and signed-out users the account screen; an empty bag
        // reloads the product instead.
        this.myBagResponse = myBagResponse;
        if (myBagResponse.getCartItems().size() > 0) {
            PreferencesManager.getInstance().setMyBagCount(PreferencesManager.getInstance().getMyBagCount() + 1);
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                productDetailPresenter.checkTokenStatus(Utilities.getDeviceId(context));
            } else {
                manageFragment(CreateAccountFragment.newInstance(false, false, false, true, false, false, null, null, false, false, false,false), CheckoutLoginFragment.class.getName(), ProductDetailFragment.class.getName());
            }
        } else {
            loadProduct(productCode, department, srcType, preSelectedSizes);
        }
    }

    @Override
    public void checkTokenStatus(GenericSuccessResponse response) {

        // Acts only during buy-now. A valid token goes to checkout unless the first cart item
        // cannot ship outside the US, in which case the unshippable list opens; an invalid token
        // opens the account screen. isBuyNow is cleared on every path, the early return included.
        if (isBuyNow) {
            if (response.isSuccess()) {
                if (null != myBagResponse && !myBagResponse.getCartItems().isEmpty() && myBagResponse.getCartItems().get(0).isCantShipOutsideUS()) {
                    productDetailPresenter.loggingEvent("PDP", "Sign in for checkout", "bypassLogin", "signed in", "login bypassed");
                    navigateToUnshippableItems();
                    isBuyNow = false;
                    return;
                }
                productDetailPresenter.loggingEvent("PDP", "Sign in for checkout", "bypassLogin", "signed in", "login bypassed");
                manageFragment(CheckoutFragment.newInstance(false, false), CheckoutFragment.class.getName(), ProductDetailFragment.class.getName());
            } else {
                productDetailPresenter.loggingEvent("PDP", "Sign in for checkout", "bypassLogin", "signed in", "login required");
                manageFragment(CreateAccountFragment.newInstance(false, false, false, true, false, false, null, null, false, false, false,false), CreateAccountFragment.class.getName(), ProductDetailFragment.class.getName());
            }
            isBuyNow = false;
        }
    }

    @Override
    public void refreshScreen() {
        // Reloads the same product with an empty source type.
        loadProduct(productCode, department, "", preSelectedSizes);
    }

    @Override
    public void setCompleteTheLookData(CompleteTheLookResponse completeTheLookResponse) {
        TextView completeTheLookTitle = (TextView) view.findViewById(R.id.product_detail_complete_the_look_title);
        if (completeTheLookResponse == null || completeTheLookResponse.getCompleteTheLook().isEmpty()) {
            completeTheLookTitle.setVisibility(View.GONE);
            view.findViewById(R.id.product_detail_complete_the_look_data).setVisibility(View.GONE);
            view.findViewById(R.id.product_detail_complete_the_look_data_divider).setVisibility(View.GONE);
        } else {
            if (null != useThemWithTitle && !TextUtils.isEmpty(useThemWithTitle.getCompleteTheLook())) {
                completeTheLookTitle.setText(useThemWithTitle.getCompleteTheLook());
            } else {
                completeTheLookTitle.setText(context.getResources().getString(R.string.pdp_use_them_with));
            }
            completeTheLookTitle.setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_detail_complete_the_look_data).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_detail_complete_the_look_data_divider).setVisibility(View.VISIBLE);
            CustomHorizontalScrollView productDetailScrollLayout = (CustomHorizontalScrollView) view.findViewById(R.id.product_detail_complete_the_look_data);
            setValues(productDetailScrollLayout, completeTheLookResponse.getCompleteTheLook(), true);
        }
    }

    @Override
    public void setYouMayAlsoLikeData(CompleteTheLookResponse completeTheLookResponse) {
        if (completeTheLookResponse == null || completeTheLookResponse.getYouMayAlsoLike().isEmpty()) {
            view.findViewById(R.id.product_detail_you_may_also_like_title).setVisibility(View.GONE);
            view.findViewById(R.id.product_detail_you_may_also_like_data).setVisibility(View.GONE);
            view.findViewById(R.id.product_detail_you_may_also_like_data_divider).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.product_detail_you_may_also_like_title).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_detail_you_may_also_like_data).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_detail_you_may_also_like_data_divider).setVisibility(View.VISIBLE);
            CustomHorizontalScrollView productDetailScrollLayout = (CustomHorizontalScrollView) view.findViewById(R.id.product_detail_you_may_also_like_data);
            setValues(productDetailScrollLayout, completeTheLookResponse.getYouMayAlsoLike(), false);
        }
    }

    @Override
    public void setRecentlyViewedData(CompleteTheLookResponse completeTheLookResponse) {
        if (completeTheLookResponse == null || completeTheLookResponse.getRecentlyViewed().isEmpty()) {
            view.findViewById(R.id.pdp_recently_view_title).setVisibility(View.GONE);
            view.findViewById(R.id.pdp_recently_view_data).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.pdp_recently_view_title).setVisibility(View.VISIBLE);
            view.findViewById(R.id.pdp_recently_view_data).setVisibility(View.VISIBLE);

            CustomHorizontalScrollView productDetailScrollLayout = (CustomHorizontalScrollView) view.findViewById(R.id.pdp_recently_view_data);
            setValues(productDetailScrollLayout, completeTheLookResponse.getRecentlyViewed(), false);
        }
    }

    @Override
    public void setBeautyVideo(final BeautyVideoEvent event) {
        if (event.beautyVideoResponse != null && !event.beautyVideoResponse.getBeautyVideos().isEmpty() && event.beautyVideoResponse.getBeautyVideos().size() > 0) {
            if (!TextUtils.isEmpty(event.beautyVideoResponse.getHeaderViewAllLabel())) {
                // The server's view-all label is underlined, and a string resource is used when it
                // is empty.
                viewAllVideos.setText(Html.fromHtml("<u>" + event.beautyVideoResponse.getHeaderViewAllLabel() + "</u>"));
            } else {
                viewAllVideos.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.view_all_videos) + "</u>"));
            }
            if (!TextUtils.isEmpty(event.beautyVideoResponse.getHeaderLabel())) {
                beautyTitle.setText(event.beautyVideoResponse.getHeaderLabel());
            }

            viewAllVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link appends '&deviceType=revolveandroidphone' to the header URL before
                    // the full URL is built, and does nothing when the header URL is empty.
                    if (!TextUtils.isEmpty(event.beautyVideoResponse.getHeaderViewAllURL()))
                        manageFragment(HotListFragment.newInstance(Utilities.getURLwithSchemeHostPath(event.beautyVideoResponse.getHeaderViewAllURL() + "&deviceType=revolveandroidphone"), context.getResources().getString(R.string.beauty_videos), false), HotListFragment.class.getName(), ProductDetailFragment.class.getName());
                }
            });

            beautyHeader.setVisibility(View.VISIBLE);
            thumbNail1.setVisibility(View.VISIBLE);
            view.findViewById(R.id.space).setVisibility(View.VISIBLE);
            boolean isMatchingProductcodeAvailable = false;
            int videoIndex = 0;
            //Need to check with matching recomendation code to product code.
            for (int i = 0; i < event.beautyVideoResponse.getBeautyVideos().size(); i++) {
                // contains is a substring test on the codes string, so code 'AB-1' also matches
                // inside 'XAB-12'.
                if (event.beautyVideoResponse.getBeautyVideos().get(i) != null && !TextUtils.isEmpty(event.beautyVideoResponse.getBeautyVideos().get(i).getRecommendationCodes()) && event.beautyVideoResponse.getBeautyVideos().get(i).getRecommendationCodes().contains(productCode)) {
                    setWebPage(thumbNail1, event.beautyVideoResponse.getBeautyVideos().get(i).getVideoUrl());
                    isMatchingProductcodeAvailable = true;
                    videoIndex = i;
                    break;
                }
            }

            // The second search starts after the first match, so it cannot pick the same entry;
            // when it finds nothing, thumbNail2 keeps whatever visibility it had.
            if (event.beautyVideoResponse.getBeautyVideos().size() > 1 && isMatchingProductcodeAvailable) {
                for (int j = videoIndex + 1; j < event.beautyVideoResponse.getBeautyVideos().size(); j++) {
                    if (event.beautyVideoResponse.getBeautyVideos().get(j) != null && !TextUtils.isEmpty(event.beautyVideoResponse.getBeautyVideos().get(j).getRecommendationCodes()) && event.beautyVideoResponse.getBeautyVideos().get(j).getRecommendationCodes().contains(productCode)) {
                        thumbNail2.setVisibility(View.VISIBLE);
                        setWebPage(thumbNail2, event.beautyVideoResponse.getBeautyVideos().get(j).getVideoUrl());
                        break;
                    }
                }
            } else {
                thumbNail2.setVisibility(View.GONE);
            }

            if (!isMatchingProductcodeAvailable) {
                hideVideos();
            }
        } else {
            hideVideos();
        }
    }

    private void hideVideos() {
        // Hides both thumbnails, the header and the space below them together.
        beautyHeader.setVisibility(View.GONE);
        thumbNail1.setVisibility(View.GONE);
        thumbNail2.setVisibility(View.GONE);
        view.findViewById(R.id.space).setVisibility(View.GONE);
    }

    private void setWebPage(VideoWebview thumbNail, String url) {
        // Each thumbnail is given the action bar and the full-screen frame before its URL loads.
        thumbNail.setFullScreenView(((RevolveActivity) context).getSupportActionBar(), (FrameLayout) view.findViewById(R.id.videoWebview));
        thumbNail.loadUrl(url);
    }

    @Override
    public void navigateToRestrictCartItemScreen(boolean shouldShowMoveToFav, String limitPopupTitle, String limitPopupContent, String cartData, String positionInBag) {
        // Loading is hidden and the presenter unregistered before the restriction screen opens
        // with the popup texts and cart data.
        hideLoading();
        productDetailPresenter.unregisterEventBus();
        manageFragment(RestrictCartFragment.newInstance(shouldShowMoveToFav, false, limitPopupTitle, limitPopupContent, cartData, positionInBag), RestrictCartFragment.class.getName(), ProductDetailFragment.class.getName());
    }

    /**
     * This method shows the ReCaptchaScreen. this method will navigate to resend the service request.
     */
    @Override
    public void showReCaptchaScreen(String productDetailsDTO, String btnValue) {
        // Passes the product JSON and button value to the reCAPTCHA screen with the favourite
        // 'add' operation.
        manageFragment(ReCaptchaFragment.newInstance(productDetailsDTO, Constants.RECAPTCHA_URL, btnValue, FavoriteOperationEnum.add.toString(), false), ReCaptchaFragment.class.getName(), ProductDetailFragment.class.getName());
    }

    /**
     * These method will navigate to SignIn screen
     */
    @Override
    public void navigateToSignIn() {
        hideLoading();
        manageFragment(CreateAccountFragment.newInstance(false, false, false, true, false, false, null, null, false, false, false,false), CreateAccountFragment.class.getName(), ProductDetailFragment.class.getName());
    }

    @Override
    public void updateFavButton(String operation) {
        // Sets designerFavCalled before reloading, so the next render redraws only the designer
        // section and keeps it open.
        designerFavCalled = true;
        loadProduct(productCode, department, "", preSelectedSizes);
    }

    /**
     * Wraps only the first cart item in a ProductDetails carrying brand, name, code, size, both
     * prices and a one-image list, serialises that one-item list with Gson and opens the
     * unshippable screen with the bag's message. A null or empty bag does nothing.
     */
    private void navigateToUnshippableItems() {
        List<ProductDetails> unShippableItem = new ArrayList<ProductDetails>();
        if (null != myBagResponse && myBagResponse.getCartItems() != null && !myBagResponse.getCartItems().isEmpty()) {
            CartItem cartItem = myBagResponse.getCartItems().get(0);
            ProductDetails productDetails = new ProductDetails();
            productDetails.setBrand(cartItem.getBrandName());
            productDetails.setName(cartItem.getProductName());
            productDetails.setCode(cartItem.getCode());
            productDetails.setSelectedSize(cartItem.getSize());
            productDetails.setPriceDisplay(cartItem.getPrice());
            List<String> images = new ArrayList<>();
            images.add(cartItem.getImageURL());
            productDetails.setImages(images);
            productDetails.setRetailPriceDisplay(cartItem.getRetailPrice());
            unShippableItem.add(productDetails);
            Gson gson = new Gson();
            String unshippableItems = gson.toJson(unShippableItem);

            manageFragment(UnShippableItemsFragment.newInstance(unshippableItems, myBagResponse.getCantShipOutsideUSMsg(),true,false), UnShippableItemsFragment.class.getName(), ProductDetailFragment.class.getName());
        }

    }



    public void navigateToPLP() {
        // Opens the brand's product list only when the product has a brand link; the other list
        // fields are set to empty strings.
        if (null != selectedProduct && !TextUtils.isEmpty(selectedProduct.getBrandLink())) {
            ProductListDTO productListDTO = new ProductListDTO();
            productListDTO.setCatId("");
            productListDTO.setCatName(selectedProduct.getBrand());
            productListDTO.setHref(selectedProduct.getBrandLink());
            productListDTO.setSortBy("");
            productListDTO.setSelectedRefineItemsJson("");
            productListDTO.setParentCatId("");
            manageFragment(ProductListFragment.newInstance(productListDTO, true, true, false), ProductListFragment.class.getName(), ProductDetailFragment.class.getName());
        }
    }

    /**
     * This is common bandle used for navigating to Special order ,Can not find size
     * and Back in stock screen.
     * This is common method so always first call this method
     * before navigating to respective screen.
     *
     * @return {@link Bundle}
     */
    private Bundle getBackInStockSpecialOrderBundle() {

        // The popups, size list and whole product are serialised with Gson. getSizeCollection() is
        // read directly, so callers need a product that has a size collection.
        Gson gson = new Gson();

        String backInStockMsg = gson.toJson(selectedProduct.getBackInStockPopup());

        String specialOrderMsg = gson.toJson(selectedProduct.getSpecialOrderPopup());
        Bundle bundle = new Bundle();

        bundle.putBoolean("IS_FROM_BEAUTY_REORDER", false);
        bundle.putString("productCode", selectedProduct.getCode());
        bundle.putString("productName", selectedProduct.getName());
        bundle.putString("productBrand", selectedProduct.getBrand());

        String size = gson.toJson(selectedProduct.getSizeCollection().getSizes());
        bundle.putString("PRODUCT_DETAILS_SIZE_DATA", size);

        String details = gson.toJson(selectedProduct);
        bundle.putString("DETIALS", details);

        bundle.putString("BACK_IN_STOCK_MESSAGES", backInStockMsg);
        bundle.putString("SPECIAL_ORDER_MESSAGES", specialOrderMsg);
        bundle.putString("SIZE_ORIGIN", selectedProduct.getSizeOrigin());
        bundle.putBoolean("DUTY MESSAGE", showDutyMsg);
        bundle.putString("DUTY MESSAGE TEXT", dutyMessaging);

        return bundle;
    }

    /**
     * This method add The Images in the product pager.
     */
    private void setProductsPager() {
        // A new adapter over the product's images is set on each render. Touches feed the gesture
        // detector for double taps but return false, so the pager still gets them and swipes.
        InfiniteViewPager productViewPager = (InfiniteViewPager) view.findViewById(R.id.pdp_product_detail_viewpager);
        PagerAdapter pdpViewPagerAdapter = new ViewPagerAdapter(context, selectedProduct.getImages(), ViewPagerModeEnum.PRODUCT_DETAIL);
        productViewPager.setAdapter(pdpViewPagerAdapter);
        final GestureDetector gestureDetector = new GestureDetector(context, new TapGestureListener());
        productViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        mIndicator.setViewPager(productViewPager);
        productViewPager.setClipToPadding(false);
        // With clipToPadding off, the side padding lets the neighbouring images show at the edges.
        productViewPager.setPadding((int) (getResources().getDimension(R.dimen.pdp_image_carousel_padding)), 0, (int) (getResources().getDimension(R.dimen.pdp_image_carousel_padding)), 0);
    }

    /**
     * This method manages the fav icon for the product and
     * calls the API to mark or unmark the product as favorite.
     */
    private void manageFavIcon() {

        CheckBox favCheckBox = (CheckBox) view.findViewById(R.id.check_box_fav);
        // The favourite checkbox hides when favourites are disabled for the product. Otherwise M
        // and B departments get the men's selector and every other department, or an invalid one,
        // the women's.
        if (selectedProduct.isMyFavDisabled()) {
            favCheckBox.setVisibility(View.GONE);
        } else {
            favCheckBox.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(selectedProduct.getDepartment()) && EnumUtils.isValidEnum(DepartmentEnum.class, selectedProduct.getDepartment())) {
                switch (DepartmentEnum.valueOf(selectedProduct.getDepartment())) {
                    case G:
                    case F:
                        favCheckBox.setButtonDrawable(R.drawable.revolve_favorites_selector_women);
                        break;
                    case M:
                    case B:
                        favCheckBox.setButtonDrawable(R.drawable.revolve_favorites_selector_men);
                        break;
                    case U:
                        favCheckBox.setButtonDrawable(R.drawable.revolve_favorites_selector_women);
                        break;
                    default:
                        favCheckBox.setButtonDrawable(R.drawable.revolve_favorites_selector_women);
                        break;
                }
            } else {
                favCheckBox.setButtonDrawable(R.drawable.revolve_favorites_selector_women);
            }
            // The listener acts only while the button is pressed, so setChecked here and on later
            // renders sends no request.
            favCheckBox.setChecked(selectedProduct.isFavorite());
            favCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (compoundButton.isPressed()) {
                        // A bare ProductDetails holding only the code and new state; its other
                        // fields are empty.
                        ProductDetails productDetails = new ProductDetails();
                        productDetails.setCode(productCode);
                        productDetails.setIsFavorite(isChecked);
                        ((RevolveActivity) context).setShouldReloadScreen(true);
                        String todo;
                        if (isChecked) {
                            todo = FavoriteOperationEnum.add.toString();
                        } else {
                            todo = FavoriteOperationEnum.remove.toString();
                        }

                        String size = "";
                        if (selectedSize != null) {
                            size = selectedSize.getSize();
                        }

                        // The favourites presenter is registered on each tap, before its request
                        // goes out.
                        updateFavoritesPresenter.registerEventBus();
                        if (isChecked) {
                            logGAEvent("Mark As Favorite", "Favorite", true);
                            ((RevolveActivity) context).logAdjustEvent("rgw4pn");
                            ((RevolveActivity) context).logUAEvent("added_to_favorites");
                            // The stored favourite count changes only for signed-in users.
                            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                                PreferencesManager.getInstance().setMyFavoriteCount(PreferencesManager.getInstance().getMyFavoriteCount() + 1);
                            }
                        } else {
                            logGAEvent("Remove Favorite", "Favorite", true);
                            logFBSDKEvent("remove_from_wishlist", productDetails.getCode(), productDetails.getName(), productDetails.getBrand(), productDetails.getColor(), productDetails.getPrice());
                            ((RevolveActivity) context).logUAEvent("removed_from_favorites");
                            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                                // Decrements but clamps at zero: 3 becomes 2, 1 becomes 0 and 0
                                // stays 0.
                                if (PreferencesManager.getInstance().getMyFavoriteCount() - 1 > 0) {
                                    PreferencesManager.getInstance().setMyFavoriteCount(PreferencesManager.getInstance().getMyFavoriteCount() - 1);
                                } else {
                                    PreferencesManager.getInstance().setMyFavoriteCount(0);
                                }
                            }
                        }
                        getActivity().invalidateOptionsMenu();
                        // Sends add or remove, the product code, the chosen size or an empty
                        // string, and the stored token.
                        updateFavoritesPresenter.manageFavorite(Utilities.getDeviceId(context), todo, productCode, "", size, PreferencesManager.getInstance().getToken(), null);

                    }
                }
            });
        }
    }

    /**
     * Fills the header and price area: the early-access banner, duty message, badge, names, price,
     * estimated delivery, preorder styling, about-designer heading and disclaimer. A null
     * selectedProduct leaves all of it unchanged.
     */
    public void setupProductDetails() {
        RelativeLayout earlyAccessLayout = (RelativeLayout) view.findViewById(R.id.early_access_layout);
        if (selectedProduct != null) {

            if (selectedProduct.isEarlyAccess()) {
                earlyAccessLayout.setVisibility(View.VISIBLE);
            } else {
                earlyAccessLayout.setVisibility(View.GONE);
            }

            CustomTextView dutyMsg = (CustomTextView) view.findViewById(R.id.tv_price_header_detail);
            // The duty line shows when either duty flag is set, and its text is replaced only when
            // dutyMessaging is non-empty.
            if (!showDutyMsg && !isShowDutyMsgForSouthKorea) {
                dutyMsg.setVisibility(View.GONE);
            } else {
                dutyMsg.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(dutyMessaging)) {
                    dutyMsg.setText(Html.fromHtml(dutyMessaging));
                }
            }

            CustomTextView productBadge = (CustomTextView) view.findViewById(R.id.product_detailed_view_brand_badge);

            if (selectedProduct.getAppProductBadge() != null && !TextUtils.isEmpty(selectedProduct.getAppProductBadge().getText())) {
                productBadge.setVisibility(View.VISIBLE);
                productBadge.setText(selectedProduct.getAppProductBadge().getText().toUpperCase());
                // Badge colours arrive as RGBA and are converted to the ARGB order that
                // Color.parseColor reads.
                productBadge.setTextColor(Color.parseColor(Utilities.convertRGBAToARGB(selectedProduct.getAppProductBadge().getTextColor())));
                productBadge.setBackgroundColor(Color.parseColor(Utilities.convertRGBAToARGB(selectedProduct.getAppProductBadge().getBackgroundColor())));
            } else {
                productBadge.setVisibility(View.GONE);
            }

            ((CustomTextView) view.findViewById(R.id.product_detail_product_name_textview)).setText(selectedProduct.getName());

            ((CustomTextView) view.findViewById(R.id.product_detail_brand_name_textview)).setText(selectedProduct.getBrand());

            view.findViewById(R.id.product_detail_brand_name_textview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToPLP();

                }
            });

            priceDisplayTxtView.setText(selectedProduct.getPriceDisplay());
            displayPrice(selectedProduct.getRetailPriceDisplay(), selectedProduct.isOnSale());

            if (!TextUtils.isEmpty(selectedProduct.getEstimatedDeliveryDate())) {
                estimatedDateTextView.setVisibility(View.VISIBLE);
                // The label and date are each trimmed and joined with one space.
                estimatedDateTextView.setText(getString(R.string.pdp_estimated_delivery).trim() + " " + selectedProduct.getEstimatedDeliveryDate().trim());
            } else {
                estimatedDateTextView.setVisibility(View.GONE);
            }
            // The preorder message is always set but only shown for fully preorder products, which
            // also turn the delivery date the sale colour.
            preorderMessageTextView.setText(messagesObj.getPreOrderMessage());
            if (selectedProduct.isAllPreOrder()) {
                estimatedDateTextView.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
                preorderMessageTextView.setVisibility(View.VISIBLE);
            } else {
                estimatedDateTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                preorderMessageTextView.setVisibility(View.GONE);
            }

            // Set updated about product
            if (null == aboutTheBrandTitle || TextUtils.isEmpty(aboutTheBrandTitle.getAboutDesigner())) {
                aboutDesigner.setText(context.getResources().getString(R.string.pdp_about_designer));
            } else {
                aboutDesigner.setText(aboutTheBrandTitle.getAboutDesigner());
            }

            CustomTextView beautyMessageTextView = (CustomTextView) view.findViewById(R.id.beauty_message);

            if (selectedProduct != null && !TextUtils.isEmpty(selectedProduct.getDisclaimerText())) {
                beautyMessageTextView.setVisibility(View.VISIBLE);
                beautyMessageTextView.setText(selectedProduct.getDisclaimerText());
            } else {
                beautyMessageTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On sale, the retail price is shown struck through and the current price turns the sale
     * colour; otherwise retail hides and the price is black. The tax line is refreshed on every
     * call too.
     */
    private void displayPrice(String retailPice, boolean sale) {
        CustomTextView retailPriceTextView = (CustomTextView) view.findViewById(R.id.retail_price_txt_view);
        if (sale) {
            retailPriceTextView.setVisibility(View.VISIBLE);
            retailPriceTextView.setText(retailPice);
            // The strike-through flag is OR-ed in, so the other paint flags are kept.
            retailPriceTextView.setPaintFlags(retailPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((CustomTextView) view.findViewById(R.id.product_price_txt_view)).setTextColor(ContextCompat.getColor(context, R.color.sale_color));
        } else {
            retailPriceTextView.setVisibility(View.GONE);
            ((CustomTextView) view.findViewById(R.id.product_price_txt_view)).setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        if(!TextUtils.isEmpty(taxMessageText)){
            taxMessage.setVisibility(View.VISIBLE);
            taxMessage.setText(taxMessageText);
        }else{
            taxMessage.setVisibility(View.GONE);
        }

    }

    /**
     * This method set the size label and the size
     * information on the screen.
     *
     * @param sizeLabel {@link String}
     * @param sizeInfo  {@link String}
     */
    private void manageSizeLabels(String sizeLabel, String sizeInfo, boolean isOutOfStockLabelEnable) {
        CustomTextView sizeTextView = (CustomTextView) view.findViewById(R.id.product_detail_size_textview);
        CustomTextView sizeStockInfoTextView = (CustomTextView) view.findViewById(R.id.product_detail_stock_info_textview);
        CustomTextView sizeOutOfStockTextView = (CustomTextView) view.findViewById(R.id.product_detail_out_of_stock_textview);
        RelativeLayout sizeLayout = (RelativeLayout) view.findViewById(R.id.product_detail_out_of_stock_layout);
        RelativeLayout sizeInfoLayout = (RelativeLayout) view.findViewById(R.id.product_detail_size_layout);
        RelativeLayout productDetailOutOfStockLayout = (RelativeLayout) view.findViewById(R.id.product_detail_out_of_stock_background);
        CustomTextView pdpSizeLobel = (CustomTextView) view.findViewById(R.id.pdp_label_size);
        CustomTextView pdpSizeOriginLabel = (CustomTextView) view.findViewById(R.id.pdp_eu_origin_size);

        // In the single-label row the label text also drives the styling: the out-of-stock label
        // shows its background and hides the delivery date, and the one-size label removes the
        // arrow and uses plain colours. Otherwise the selected-size row shows the label and stock
        // info.
        if (isOutOfStockLabelEnable) {
            sizeInfoLayout.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.VISIBLE);
            sizeOutOfStockTextView.setText(sizeLabel);
            // Styling is chosen by comparing the label with resource strings, ignoring case, so
            // callers must pass those exact resources.
            if(sizeLabel.equalsIgnoreCase(getString(R.string.sizelist_size_guide_out_of_stock))){
                productDetailOutOfStockLayout.setVisibility(View.VISIBLE);
                estimatedDateTextView.setVisibility(View.GONE);
            }else{
                productDetailOutOfStockLayout.setVisibility(View.GONE);
            }
            if(sizeLabel.equalsIgnoreCase(getString(R.string.one_size))){
                view.findViewById(R.id.arrow_image_layout).setVisibility(View.GONE);
                view.findViewById(R.id.product_detail_out_of_stock_layout).setBackgroundResource(R.color.single_button_bg);
                view.findViewById(R.id.product_detail_size_arrow_layout).setBackgroundResource(R.color.single_button_bg);
                pdpSizeLobel.setTextColor(ContextCompat.getColor(context, R.color.black));
                pdpSizeOriginLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
                sizeOutOfStockTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            else {
                view.findViewById(R.id.arrow_image_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.product_detail_out_of_stock_layout).setBackgroundResource(R.drawable.size_guide_bg);
                view.findViewById(R.id.product_detail_size_arrow_layout).setBackgroundResource(R.drawable.size_guide_bg);
                pdpSizeLobel.setTextColor(ContextCompat.getColorStateList(context, R.color.ws_product_size_label));
                pdpSizeOriginLabel.setTextColor(ContextCompat.getColorStateList(context, R.color.ws_product_size_label));
                sizeOutOfStockTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.ws_product_color_textview));
            }

        } else {
            sizeInfoLayout.setVisibility(View.VISIBLE);
            sizeLayout.setVisibility(View.GONE);
            sizeTextView.setText(sizeLabel);
            sizeStockInfoTextView.setText(sizeInfo);
        }
    }

    /**
     * This method displays the size list .
     * To enable the size options in the
     * dialog list, use
     * ProductSizeListAdapter
     *
     * @link {@link ProductSizeListAdapter}
     */
    private void showSizesDialog(final boolean isFromBottomLayoutBtn, final boolean isBuyNow) {
        // Lists every size. An in-stock pick is stored and closes the dialog, and out-of-stock
        // picks are ignored. Opened for a purchase, the pick continues it; opened from the size
        // row, it only selects.
        if (null != selectedProduct) {
            final ProductSizeListAdapter productSizeListAdapter = new ProductSizeListAdapter(context, selectedProduct.getSizeCollection().getSizes(), SizeScreenEnum.Default);
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.sizelist_dialog_custom);

            final CustomTextView unisexMsgTxt = (CustomTextView) dialog.findViewById(R.id.tv_unisex_msg);
            View unisexMsgDivider = dialog.findViewById(R.id.unisex_msg_divider);

            ListView list = (ListView) dialog.findViewById(R.id.size_list);
            list.setAdapter(productSizeListAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (selectedProduct != null && selectedProduct.getSizeCollection() != null && !selectedProduct.getSizeCollection().getSizes().get(position).isOutOfStock()) {
                        setDataAfterSzieSelection(position);
                        dialog.dismiss();

                        // The footer label is read after setDataAfterSzieSelection has changed it,
                        // so by then it reads add-to-bag or preorder.
                        if (isBuyNow) {
                            if (isFromBottomLayoutBtn) {
                                onFooterButtonClick(footerButton.getText().toString());
                            } else if (selectedSize.isEligibleForBuyNow()) {
                                onBuyNowButtonClick();
                            } else {
                                addItemToBag();
                            }
                        }
                    }
                }
            });

            if (!TextUtils.isEmpty(selectedProduct.getUnisexSizeMessage())) {
                unisexMsgTxt.setVisibility(View.VISIBLE);
                unisexMsgDivider.setVisibility(View.VISIBLE);
                unisexMsgTxt.setText(selectedProduct.getUnisexSizeMessage());
            } else {
                unisexMsgTxt.setVisibility(View.GONE);
                unisexMsgDivider.setVisibility(View.GONE);
            }

            // One-size, fully preorder products that are not on sale relabel the dialog link to
            // the can't-find-size text.
            if (!selectedProduct.isOnSale() && selectedProduct.isOneSize() && selectedProduct.isAllPreOrder()) {
                ((TextView) dialog.findViewById(R.id.sizelist_size_guide)).setText(getString(R.string.quickbag_size_cant_find_size));
            }

            // The link shows only when back-in-stock or special order is offered, and tapping it
            // routes through onCantFindYourSizeClick.
            if (selectedProduct.isBackInStockVisible() || selectedProduct.isSpecialOrderVisible()) {
                dialog.findViewById(R.id.sizelist_size_guide).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCantFindYourSizeClick();
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.findViewById(R.id.sizelist_size_guide).setVisibility(View.GONE);
            }

            TextView cannotFindSize = (TextView) dialog.findViewById(R.id.sizelist_size_guide);
            WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            // More than four sizes get a fixed height, a taller one when the can't-find-size link
            // is visible; so six sizes with the link use the taller height, and four or fewer
            // wrap.
            if (null != selectedProduct && selectedProduct.getSizeCollection() != null && null != selectedProduct.getSizeCollection().getSizes() && selectedProduct.getSizeCollection().getSizes().size() > 4) {

                if (null != cannotFindSize && cannotFindSize.getVisibility() == View.VISIBLE) {
                    params.height = context.getResources().getDimensionPixelSize(R.dimen.size_list_dialog_height_with_extra_Height);
                } else {
                    params.height = context.getResources().getDimensionPixelSize(R.dimen.size_list_dialog_height);
                }

            } else {
                params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            }

            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    private void setDataAfterSzieSelection(int position) {
        // Stores the chosen size, shows its inventory disclaimer as the sale message and updates
        // the labels and footer before setting the price.
        selectedSize = selectedProduct.getSizeCollection().getSizes().get(position);
        setSaleMessage(selectedSize.getInventoryDisclaimer(), selectedSize.isFinalSale());
        setSelectedSizeData();

        // A final-sale size shows its own formatted price with its retail price struck through;
        // any other size brings back the product's price and sale state.
        if (selectedSize.isFinalSale()) {
            priceDisplayTxtView.setText(selectedSize.getFormattedPrice());
            displayPrice(selectedSize.getFormattedRetailPrice(), selectedSize.isFinalSale());
        } else {
            priceDisplayTxtView.setText(selectedProduct.getPriceDisplay());
            displayPrice(selectedProduct.getRetailPriceDisplay(), selectedProduct.isOnSale());
        }
    }

    /**
     * List of details should be called to setup the
     * size option on the selected product
     */
    private void setSizes() {
        try {
            // Out of stock: on sale the footer reads the can't-find-size label, which leads to
            // back-in-stock; otherwise it reads notify-me, which leads to the can't-find-size
            // screen.
            if (selectedProduct.isOOS()) {
                manageSizeLabels(getString(R.string.sizelist_size_guide_out_of_stock), "", true);
                if (selectedProduct.isOnSale()) {
                    footerButton.setText(getString(R.string.quickbag_size_cant_find_size));
                } else {
                    footerButton.setText(getString(R.string.sizelist_size_guide_notify_me));
                }
            } else if (!selectedProduct.isOneSize()) {
                Size preSelectedSize = null;
                int i = 0;
                // The first size the server flags as selected becomes the choice, through the same
                // path as a dialog pick; with none, the row prompts to select a size.
                for (; i < selectedProduct.getSizeCollection().getSizes().size(); i++) {
                    if (selectedProduct.getSizeCollection().getSizes().get(i).isSelected()) {
                        preSelectedSize = selectedProduct.getSizeCollection().getSizes().get(i);
                        manageSizeLabels(preSelectedSize.getSizeLabel(), "", true);
                        setDataAfterSzieSelection(i);
                        break;
                    }
                }
                if (null == preSelectedSize) {
                    manageSizeLabels(getString(R.string.size_select), "", true);
                }
            } else {
                // A one-size product selects its only size at once, so purchase buttons need no
                // dialog.
                selectedSize = selectedProduct.getSizeCollection().getSizes().get(0);
                manageSizeLabels(getString(R.string.one_size), "", true);
            }

            // Runs after the main branch, so a fully preorder product not on sale relabels the
            // footer to preorder, even over the out-of-stock text.
            if (selectedProduct.isAllPreOrder() && !selectedProduct.isOnSale()) {
                footerButton.setText(getString(R.string.bottom_layout_preorder));
            }

            // One-size, preorder, not-on-sale products also get a can't-find-size button, and
            // their single size is selected here.
            if (!selectedProduct.isOnSale() && selectedProduct.isOneSize() && selectedProduct.isAllPreOrder()) {
                view.findViewById(R.id.product_detail_size_textview_button).setVisibility(View.VISIBLE);
                manageSizeLabels(getString(R.string.one_size), "", true);
                selectedSize = selectedProduct.getSizeCollection().getSizes().get(0);
                view.findViewById(R.id.product_detail_size_textview_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCantFindYourSizeClick();
                    }
                });
            } else {
                view.findViewById(R.id.product_detail_size_textview_button).setVisibility(View.GONE);
            }

            // One-size products take the disclaimer and final-sale flag of their first size; other
            // final-sale products use the product-level message.
            if (selectedProduct.isFinalSale() || selectedProduct.isOneSize()) {
                if (selectedProduct.isOneSize() && selectedProduct.getSizeCollection().getSizes().size() > 0) {
                    setSaleMessage(selectedProduct.getSizeCollection().getSizes().get(0).getInventoryDisclaimer(), selectedProduct.getSizeCollection().getSizes().get(0).isFinalSale());
                } else {
                    setSaleMessage(selectedProduct.getFinalSaleMessage(), selectedProduct.isFinalSale());
                }
            } else {
                finalSaleMsg.setVisibility(View.GONE);
            }

            CustomTextView pdpSizeOriginLabel = (CustomTextView) view.findViewById(R.id.pdp_eu_origin_size);
            CustomTextView pdpSizeOriginSelectedLabel = (CustomTextView) view.findViewById(R.id.product_detail_size_origin_textview);
            if (!TextUtils.isEmpty(selectedProduct.getSizeOrigin())) {
                pdpSizeOriginLabel.setVisibility(View.VISIBLE);
                pdpSizeOriginSelectedLabel.setVisibility(View.VISIBLE);

                // Size origin 'EU' shows as '(EU)' in both labels.
                pdpSizeOriginLabel.setText("(" + selectedProduct.getSizeOrigin() + ")");
                pdpSizeOriginSelectedLabel.setText("(" + selectedProduct.getSizeOrigin() + ")");

            } else {
                pdpSizeOriginLabel.setVisibility(View.GONE);
                pdpSizeOriginSelectedLabel.setVisibility(View.GONE);
            }

            // Buy-now visibility is decided only after selectedSize is settled for this render.
            setBuyNowButton();
            view.findViewById(R.id.product_detail_size_arrow_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the size row opens the picker only for multi-size, in-stock
                    // products, and it opens in select-only mode.
                    if (!selectedProduct.isOneSize() && !selectedProduct.isOOS()) {
                        showSizesDialog(false, false);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception only hides the loading indicator, leaving the rest of the size area as
            // far as it got.
            hideLoading();
        }

    }

    /**
     * Adds the final-sale prefix when the flag is set and the prefix is not already present, turns
     * every ': ' into a line break and bolds the text before the first break. 'Ships soon: no
     * returns' without the flag becomes 'Ships soon\nno returns' with 'Ships soon' bold.
     */
    private void setSaleMessage(String message, boolean isFinalSale) {
        if (!TextUtils.isEmpty(message)) {
            String restrictMessage;
            restrictMessage = message;
            if (isFinalSale && !message.contains(context.getResources().getString(R.string.final_sale_msg))) {
                restrictMessage = context.getResources().getString(R.string.final_sale_msg).concat(" ").concat(message);
            }

            // The test is for any colon, but only colon-space is replaced, so 'a:b' stays on one
            // line.
            if (restrictMessage.contains(":")) {
                restrictMessage = restrictMessage.replace(": ", "\n");
            }

            finalSaleMsg.setVisibility(View.VISIBLE);

            SpannableStringBuilder sb = new SpannableStringBuilder(restrictMessage);

            if (restrictMessage.contains("\n")) {
                Typeface headerFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold_for_brandmanager));
                sb.setSpan(new CustomTypefaceSpan("", headerFont), 0, restrictMessage.indexOf('\n'), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The plain text, without spans, is kept for the added-to-bag dialog.
            finalSaleText = restrictMessage;
            finalSaleMsg.setText(sb);

        } else {
            finalSaleText = "";
            finalSaleMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Buy now shows when any size is eligible and either nothing is chosen, the product is
     * one-size, or the chosen size is eligible and not preorder. If eligible sizes exist but the
     * chosen one is preorder, it hides.
     */
    private void setBuyNowButton() {
        boolean isBuyNowButtonEnabled = false;
        for (int i = 0; i < selectedProduct.getSizeCollection().getSizes().size(); i++) {
            if (selectedProduct.getSizeCollection().getSizes().get(i).isEligibleForBuyNow()) {
                isBuyNowButtonEnabled = true;
                break;
            }
        }

        if (isBuyNowButtonEnabled && (selectedSize == null || selectedProduct.isOneSize() || (selectedSize.isEligibleForBuyNow() && !selectedSize.isPreOrder()))) {
            buyNow.setText(getString(R.string.quickbag_buy_now));
            buyNow.setVisibility(View.VISIBLE);
        } else {
            buyNow.setVisibility(View.GONE);
        }
    }

    private void onCantFindYourSizeClick() {
        if (null != selectedProduct) {
            // Only special order leads to the special-order screen and only back-in-stock to the
            // back-in-stock screen; both or neither lead to the can't-find-size screen.
            if (!selectedProduct.isBackInStockVisible() && selectedProduct.isSpecialOrderVisible()) {
                navigateToSpecialOrderScreen();
            } else if (selectedProduct.isBackInStockVisible() && !selectedProduct.isSpecialOrderVisible()) {
                navigateToBackInStockScreen();
            } else {
                navigateToCanNotFindSizeScreen();
            }
        }
    }

    private void onFooterButtonClick(String footerText) {

        // The size dialog opens first if needed; the label is acted on only when no dialog was
        // shown.
        boolean isSizeDialogShown = showDialogForSize(true, true);

        if (!isSizeDialogShown && !TextUtils.isEmpty(footerText)) {
            // Add-to-bag and preorder labels add to the bag only with a size set. Notify-me and
            // the quickbag can't-find-size label open the can't-find-size screen, while the size
            // can't-find-size label used for on-sale out-of-stock products opens back-in-stock.
            if ((footerText.equalsIgnoreCase(getString(R.string.bottom_layout_add_to_bag))
                    || footerText.equalsIgnoreCase(getString(R.string.bottom_layout_preorder))) && selectedSize != null) {
                addItemToBag();
            } else if (footerText.equalsIgnoreCase(getString(R.string.quickbag_special_order))) {
                navigateToSpecialOrderScreen();
            } else if (footerText.equalsIgnoreCase(getString(R.string.sizelist_size_guide_notify_me))) {
                navigateToCanNotFindSizeScreen();
            } else if (footerText.equalsIgnoreCase(getString(R.string.quickbag_size_cant_find_size))) {
                navigateToBackInStockScreen();
            } else if (footerText.equalsIgnoreCase(getString(R.string.quickbag_cant_find_size))) {
                navigateToCanNotFindSizeScreen();
            }
        }

    }

    private void buyNowAsync() {
        // The presenter is registered and isBuyNow set before the request, so the later token
        // check takes the buy-now branch.
        productDetailPresenter.registerEventBus();
        isBuyNow = true;
        productDetailPresenter.buyNowAsync(Utilities.getDeviceId(context), selectedProduct.getCode(), selectedSize.getSize(), selectedProduct.getDepartment());

    }

    /**
     * This method navigate to the special order screen
     * to get the special order details
     */
    private void navigateToSpecialOrderScreen() {
        // Each of these three screens gets the same shared bundle as its arguments before being
        // shown.
        SpecialOrderFragment specialOrderFragment = SpecialOrderFragment.newInstance();
        specialOrderFragment.setArguments(getBackInStockSpecialOrderBundle());
        manageFragment(specialOrderFragment, SpecialOrderFragment.class.getName(), ProductDetailFragment.class.getName());
    }

    /**
     * This method navigate to can not find size screen
     * to enter the Can not find size details.
     */
    private void navigateToCanNotFindSizeScreen() {
        CanNotFindSizeFragment canNotFindSizeFragment = CanNotFindSizeFragment.newInstance();
        canNotFindSizeFragment.setArguments(getBackInStockSpecialOrderBundle());
        manageFragment(canNotFindSizeFragment, CanNotFindSizeFragment.class.getName(), ProductDetailFragment.class.getName());
    }

    /**
     * This method navigate to the back in stock screen
     * to get the back in stock details.
     */
    private void navigateToBackInStockScreen() {
        BackINStockFragment backINStockFragment = BackINStockFragment.newInstance();
        backINStockFragment.setArguments(getBackInStockSpecialOrderBundle());
        manageFragment(backINStockFragment, BackINStockFragment.class.getName(), ProductDetailFragment.class.getName());
    }

    /**
     * This method load the size label and the size quantity
     * on the screen after the size select from the size list dialog
     * <p>
     * This method also set the footer button text
     */
    private void setSelectedSizeData() {

        // The size label shows with a one-left note when exactly one unit remains; an empty label
        // leaves the row unchanged.
        if (!TextUtils.isEmpty(selectedSize.getSizeLabel())) {
            if (selectedSize.getQuantity() == 1) {
                manageSizeLabels(selectedSize.getSizeLabel(), getString(R.string.sizelist_one_left), false);
            } else {
                manageSizeLabels(selectedSize.getSizeLabel(), "", false);
            }
        }

        //Check for the pre orderd
        if (selectedSize.isPreOrder() && !TextUtils.isEmpty(messagesObj.getPreOrderMessage())) {
            footerButton.setText(getString(R.string.bottom_layout_preorder));
            estimatedDateTextView.setVisibility(View.VISIBLE);
            estimatedDateTextView.setTextColor(ContextCompat.getColor(context, R.color.sale_color));
            // When the preorder message view is visible, the date line stands alone; otherwise the
            // message is appended below the date in this view.
            if (preorderMessageTextView != null && preorderMessageTextView.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(selectedSize.getPreorderDate()))
                    estimatedDateTextView.setText("Estimated Delivery: " + selectedSize.getPreorderDate().trim());
                else
                    estimatedDateTextView.setText("");
            } else {
                if (!TextUtils.isEmpty(selectedSize.getPreorderDate())) {
                    String finalMessage = "Estimated Delivery: " + selectedSize.getPreorderDate().trim() + "\n" + messagesObj.getPreOrderMessage();
                    Spannable estPreMsg = new SpannableString(finalMessage);
                    // The black span covers the 20-character 'Estimated Delivery: ' prefix plus
                    // the trimmed date. For ' May 2 ' it covers characters 0 to 25, and the
                    // message after the newline keeps the sale colour.
                    estPreMsg.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, selectedSize.getPreorderDate().trim().length() + 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    estimatedDateTextView.setText(estPreMsg);
                } else {
                    estimatedDateTextView.setText("");
                }

            }
            // Preorder sizes always hide buy now.
            if (buyNow.getVisibility() == View.VISIBLE) {
                buyNow.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(selectedProduct.getEstimatedDeliveryDate())) {
                estimatedDateTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                estimatedDateTextView.setVisibility(View.VISIBLE);
                estimatedDateTextView.setText("Estimated Delivery: " + selectedProduct.getEstimatedDeliveryDate());
            } else {
                estimatedDateTextView.setVisibility(View.GONE);
            }

            // An eligible size shows buy now here.
            if (selectedSize.isEligibleForBuyNow()) {
                buyNow.setVisibility(View.VISIBLE);
            }

            footerButton.setText(getString(R.string.bottom_layout_add_to_bag));
        }
    }

    @Override
    public void disableFavoritesMarked() {
        // Decrements the stored favourite count, clamped at zero, refreshes the menu and rebuilds
        // the favourite checkbox from selectedProduct.
        if (PreferencesManager.getInstance().getMyFavoriteCount() - 1 > 0) {
            PreferencesManager.getInstance().setMyFavoriteCount(PreferencesManager.getInstance().getMyFavoriteCount() - 1);
        } else {
            PreferencesManager.getInstance().setMyFavoriteCount(0);
        }
        getActivity().invalidateOptionsMenu();
        manageFavIcon();
    }

    /**
     * This is to display the success message banner.
     *
     * @param reviewConfirmationResponse {@link ReviewConfirmationResponse}
     */
    @Override
    public void showBanner(ReviewConfirmationResponse reviewConfirmationResponse) {
        // The banner gets the review message first and the header second, matching
        // showSnackBarFromTop's parameter order.
        showSnackBarFromTop(reviewConfirmationResponse.getReviewMessage(), reviewConfirmationResponse.getHeaderReviewMessage());
    }

    @Override
    public void unregisterEventBus() {
        // Hides loading and stops presenter events.
        hideLoading();
        productDetailPresenter.unregisterEventBus();
    }

    /**
     * Scrolls to the top after 100 ms, slides the banner down at 1 s and up again at 5 s. The
     * slide-down lasts a second, so the banner rests fully down for about three seconds.
     */
    public void showSnackBarFromTop(final String message, final String headerReviewMessage) {
        final ScrollView pdpScrollView = (ScrollView) view.findViewById(R.id.productDetailScroll);

        pdpScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pdpScrollView.fullScroll(View.FOCUS_UP);
            }
        }, 100);

        Handler slideDownHandler = new Handler();
        slideDownHandler.postDelayed(new Runnable() {
            public void run() {
                slideDown(headerReviewMessage, message);
            }
        }, 1000);

        Handler slideUpHandler = new Handler();
        slideUpHandler.postDelayed(new Runnable() {
            public void run() {
                slideUp();
            }
        }, 1000 * 5);
    }

    /**
     * This method shows the recommended products view
     * And also navigate to respective product detail screen
     *
     * @param customHorizontalScrollView CustomHorizontalScrollView
     * @param productRecommendations     List
     * @param isStyleWith                Boolean
     */
    private void setValues(CustomHorizontalScrollView customHorizontalScrollView, final List<ProductRecommendation> productRecommendations, final boolean isStyleWith) {

        ProductDetailScrollAdapter productDetailScrollAdapter = new ProductDetailScrollAdapter(context, productRecommendations, null, false, false);

        customHorizontalScrollView.setAdapter(productDetailScrollAdapter);
        customHorizontalScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                pdpList.add(productCode);
                departmentList.add(department);
                productCode = productRecommendations.get(position).getCode();
                scrollUpPage();
                registerGAEvent(isStyleWith);
                loadProduct(productCode, productRecommendations.get(position).getDepartment(), productRecommendations.get(position).getSrcType(), preSelectedSizes);
            }
        });
    }

    private void registerGAEvent(boolean isStyleWith) {
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        // Style-with taps log 'Styled with' and all others 'You May Also Like'.
        if (isStyleWith) {
            googleAnalyticsLogEvents.sendScreenViewsToGA("Styled with");
        } else {
            googleAnalyticsLogEvents.sendScreenViewsToGA("You May Also Like");
        }
    }

    /**
     * This method navigates to the Descriptions for
     * About the designer,ingredients, product description.
     *
     * @param navigateToScreen {@link int}
     */
    private void navigateProductExtraDetail(int navigateToScreen) {
        // Needs both selectedProduct and messagesObj, or the tap does nothing; the product goes
        // over as Gson JSON with the buzz no-products label.
        if (null != selectedProduct && messagesObj != null) {
            Gson gson = new Gson();
            String productDetails = gson.toJson(selectedProduct);
            String messageDetailString = messagesObj.getTheBuzzNoProductsLabel();
            manageFragment(ProductExtraDetailFragment.newInstance(navigateToScreen, productDetails, messageDetailString, productCode, ""), ProductExtraDetailFragment.class.getName(), ProductDetailFragment.class.getName());
        }
    }

    private void scrollUpPage() {
        final ScrollView pdpScrollView = (ScrollView) view.findViewById(R.id.productDetailScroll);

        // fullScroll(FOCUS_UP) jumps to the top half a second after the call, once the calling
        // handler has returned.
        pdpScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pdpScrollView.fullScroll(View.FOCUS_UP);
            }
        }, 500);
    }

    private void shareData() {
        // Shares the product's share link as plain text through the system chooser, titled by a
        // string resource.
        if (null != selectedProduct) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, selectedProduct.getShareLink());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.dialog_share_title)));
        }
    }

    /*
       * Called when the fragment is no longer attached to its activity.
       * Fragment detach.
        */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDetach() {
        super.onDetach();
        // Stops presenter events once the fragment leaves its activity.
        productDetailPresenter.unregisterEventBus();
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden: stop presenter events and restore the toolbar category. Shown: register again,
        // then reload if the activity asked for it, or else reload when the currency changed or
        // banner data needs refreshing.
        if (hidden) {
            productDetailPresenter.unregisterEventBus();
            updateLogoOfToolbar();
        } else {
            productDetailPresenter.registerEventBus();
            boolean isReload = ((RevolveActivity) context).isShouldReloadScreen();
            if (isReload) {
                // After sign-in the pending designer favourite is sent as 'add' and the reload
                // flag stays set; still signed out, nothing happens and isFromSignIn stays true.
                if (!TextUtils.isEmpty(favDesigner) && isFromSignIn) {
                    if (PreferencesManager.getInstance().isUserLoggedIn()) {
                        isFromSignIn = false;
                        ((RevolveActivity) context).setShouldReloadScreen(true);
                        productDetailPresenter.addToFav(Utilities.getDeviceId(context), favDesigner, "add");
                    }
                } else {
                    ((RevolveActivity) context).setShouldReloadScreen(false);
                    loadProduct(productCode, department, "", preSelectedSizes);
                }

            } else {
                // A null remembered currency never triggers a reload here.
                if (null != currencyValue && !currencyValue.equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue())) {
                    currencyValue = PreferencesManager.getInstance().getCurrencyValue();
                    loadProduct(productCode, department, "", preSelectedSizes);
                } else if (((RevolveActivity) context).isRefreshBannerData()) {
                    loadProduct(productCode, department, "", preSelectedSizes);
                } else {
                    updateLogoOfToolbar();
                }
            }
        }
    }

    /**
     * This method update the logo of the toolbar
     * for the respective department.
     */
    private void updateLogoOfToolbar() {
        // Saves the category derived from the department into preferences, so department 'M' saves
        // Mens app-wide; the action bar refreshes only while context is non-null.
        if (!TextUtils.isEmpty(department)) {
            PreferencesManager.getInstance().saveCategory(setUpDepartment());
        } else {
            PreferencesManager.getInstance().saveCategory(setupGender());
        }

        if (context != null) {
            ((RevolveActivity) context).setUpdatedActionBar();
        }
    }

    /**
     * Handles double taps on the product images.
     */
    private class TapGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
        /**
         * @param e {@link MotionEvent} to navigate to ProductDETAIL Image screen
         * @return {@code true} if the event is consumed, else {@code false}
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap opens the full image screen with the image list as Gson JSON, then
            // returns the superclass result, which is false for SimpleOnGestureListener.
            Gson gson = new Gson();
            String productDetails = gson.toJson(selectedProduct.getImages());
            ProductDetailImagesFragment imagesFragment = new ProductDetailImagesFragment();
            Bundle args = new Bundle();
            args.putString("PRODUCT_DETAILS_IMAGES_DATA", productDetails);
            imagesFragment.setArguments(args);
            manageFragment(imagesFragment, imagesFragment.getTag(), ProductDetailImagesFragment.class.getName());
            return super.onDoubleTap(e);
        }
    }

    public void registerPresenter() {
        // Lets callers turn presenter events back on.
        productDetailPresenter.registerEventBus();
    }

    public void handleBackPressed() {
        // Without recommendation history the fragment is popped. Otherwise the last code and
        // department reload and are dropped, so A, tap B, tap C gives [A,B], and back reloads B
        // leaving [A].
        if (pdpList.isEmpty()) {
            getFragmentManager().popBackStackImmediate();
        } else {
            loadProduct(pdpList.get(pdpList.size() - 1), departmentList.get(departmentList.size() - 1), "", preSelectedSizes);
            pdpList.remove(pdpList.size() - 1);
            departmentList.remove(departmentList.size() - 1);
        }
    }

    private void resetAboutProductDescriptionData() {
        // Closes each open panel and resets its icon to plus, and does nothing unless all three
        // panels are bound.
        if (null != productDescriptionData && null != aboutDesignerData && null != ingredientsData) {
            if (productDescriptionData.getVisibility() == View.VISIBLE || view.findViewById(R.id.beauty_bullets_Container).getVisibility() == View.VISIBLE || proWarningLayout.getVisibility() == View.VISIBLE) {
                productDescriptionData.setVisibility(View.GONE);
                proWarningLayout.setVisibility(View.GONE);
                view.findViewById(R.id.beauty_bullets_Container).setVisibility(View.GONE);
                view.findViewById(R.id.productDetailWarehouse).setVisibility(View.GONE);
                productDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_plus, 0);
            }

            if (aboutDesignerData.getVisibility() == View.VISIBLE) {
                aboutDesignerData.setVisibility(View.GONE);
                aboutDesigner.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_plus, 0);
            }

            if (ingredientsData.getVisibility() == View.VISIBLE) {
                ingredientsData.setVisibility(View.GONE);
                ingredients.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_plus, 0);
            }
        }
    }
}
