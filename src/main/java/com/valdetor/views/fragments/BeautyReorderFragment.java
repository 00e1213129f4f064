/*
 * Lists beauty re-order items one page at a time. initialize requests page 1, and the scroll
 * listener asks for the next page once the last row is visible. manageBeautyReorderList appends
 * each page to reorderItems, which the adapter is given. isLoading and currentPage together track
 * a page in flight: currentPage advances only when a response arrives while isLoading is set. An
 * empty result shows a prompt to go shopping, and a sold-out item opens BackINStockFragment. The
 * presenter's event bus registration follows the fragment's creation, hiding and detaching.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.model.BeautyReorderObject;
import com.valdetor.data.model.BeautyReorderResponse;
import com.valdetor.data.model.CanNotFindSizeResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Size;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.BeautyReorderPresenter;
import com.valdetor.views.BeautyReorderView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.BeautyReorderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Beauty re-order: the beauty products of past orders, a page at a time, each with add to bag, or
 * notify me when it is sold out. Opened from the drawer; laid out like the items-on-hold screen.
 */
public class BeautyReorderFragment extends BaseFragment implements BeautyReorderView {

    private View rootView;
    private RecyclerView recyclerView;
    private BeautyReorderPresenter beautyReorderPresenter;
    private BeautyReorderAdapter adapter;
    /**
     * Every item from every page loaded so far, in arrival order; cleared when initialize restarts
     * from page 1.
     */
    private final List<BeautyReorderObject> reorderItems = new ArrayList<>();
    /**
     * The latest page's response; it supplies the page count for paging and the back-in-stock
     * popup text.
     */
    private BeautyReorderResponse beautyReorderResponse;
    /**
     * The highest page whose items have been added.
     */
    private int currentPage = 1;
    /**
     * True from the moment a next page is requested until its response is handled, so repeated
     * scroll callbacks do not send duplicate requests.
     */
    private boolean isLoading;

    @Override
    void initializePresenter() {
        // Registered right after creation so the events of the first page request reach the
        // presenter.
        beautyReorderPresenter = new BeautyReorderPresenter(Utilities.getDeviceId(context), this, new ProductManager(), context);
        beautyReorderPresenter.registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the items-on-hold layout; initialize retitles it and hides the cart count.
        rootView = inflater.inflate(R.layout.fragment_item_on_hold, container, false);
        initialize();
        return rootView;
    }

    @Override
    void initialize() {
        Crashlytics.log(BeautyReorderFragment.class.getName());
        NewRelic.setInteractionName(BeautyReorderFragment.class.getName());
        ((CustomTextView) rootView.findViewById(R.id.titleText)).setText(R.string.beauty_category);
        rootView.findViewById(R.id.cartItemCountText).setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.itemOnHoldRecyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // For example, with 3 pages, currentPage 1 and 20 items, page 2 is requested when the
            // last visible position reaches 19. No request is made before the first response
            // arrives, because beautyReorderResponse is still null.
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The next page is asked for once the last row shows, while pages remain.
                if (!isLoading && beautyReorderResponse != null && currentPage < beautyReorderResponse.getNumberOfPages()
                        && linearLayoutManager.findLastVisibleItemPosition() >= reorderItems.size() - 1) {
                    isLoading = true;
                    beautyReorderPresenter.getReorderItems(currentPage + 1);
                }
            }
        });
        // onCreateView runs initialize on each view creation, so the reset keeps a recreated view
        // from appending page 1 to old items.
        currentPage = 1;
        reorderItems.clear();
        beautyReorderPresenter.getReorderItems(currentPage);
    }

    @Override
    public void manageBeautyReorderList(BeautyReorderResponse beautyReorderListResponse) {
        // The page-1 response arrives with isLoading false, so currentPage stays 1. A response to
        // a next-page request moves it from 1 to 2 and clears the flag.
        if (isLoading) {
            currentPage++;
            isLoading = false;
        }
        beautyReorderResponse = beautyReorderListResponse;
        // A null item list counts as a page with no items.
        if (beautyReorderListResponse.getReorderItems() != null) {
            reorderItems.addAll(beautyReorderListResponse.getReorderItems());
        }
        // Empty only when no loaded page had any items; the adapter is then never created.
        if (reorderItems.isEmpty()) {
            setEmptyView();
            return;
        }
        // The adapter is built once with the page number at that time; later pages only notify it
        // of the change.
        if (adapter == null) {
            adapter = new BeautyReorderAdapter(context, reorderItems, beautyReorderPresenter, currentPage);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Once the last page is in, for example page 3 of 3, or page 1 of 1, the footer is hidden.
        if (currentPage >= beautyReorderListResponse.getNumberOfPages()) {
            adapter.hideFooter();
        }
    }

    private void setEmptyView() {
        // Replaces the list with the empty layout, whose two buttons open the women's and men's
        // product lists.
        recyclerView.setVisibility(View.GONE);
        rootView.findViewById(R.id.shopLayout).setVisibility(View.VISIBLE);
        ((CustomTextView) rootView.findViewById(R.id.emptyBagText)).setText(R.string.empty_items_text);
        rootView.findViewById(R.id.womenShopButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToProductListFragment(RevolveCategoryEnum.womens, "");
            }
        });
        rootView.findViewById(R.id.menShopButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToProductListFragment(RevolveCategoryEnum.mens, "");
            }
        });
    }

    @Override
    public void navigateToSignInScreen() {
        // The boolean flags and nulls are passed to CreateAccountFragment as they stand; the
        // fragment then opens on top of this screen.
        Fragment fragment = CreateAccountFragment.newInstance(false, true, false, false, false, false, null, null, false, false, false, false);
        manageFragment(fragment, CreateAccountFragment.class.getName(), BeautyReorderFragment.class.getName());
    }

    @Override
    public void showBackInStoreSuccess(CanNotFindSizeResponse canNotFindSizeResponse) {
        // A success needs no message: the back-in-stock screen confirms it.
        if (canNotFindSizeResponse != null && !canNotFindSizeResponse.isSuccess()) {
            // Only a non-null failure is shown, as an error carrying the response serialized to
            // JSON.
            showError(canNotFindSizeResponse.getErrorMsg(), "BackInStoreEvent", new Gson().toJson(canNotFindSizeResponse));
        }
    }

    /**
     * Opens the back-in-stock form for the sold-out product; the only size offered is the one
     * ordered before.
     */
    @Override
    public void navigateToBackInStockScreen(BeautyReorderObject beautyReorderObject) {
        // A single Size whose value and label are both the size ordered before.
        Size size = new Size();
        size.setSize(beautyReorderObject.getSize());
        size.setSizeLabel(beautyReorderObject.getSize());
        Gson gson = new Gson();
        Bundle bundle = new Bundle();
        bundle.putString("productCode", beautyReorderObject.getProductCode());
        bundle.putString("productName", beautyReorderObject.getProductName());
        bundle.putString("productBrand", beautyReorderObject.getBrandName());
        bundle.putBoolean("IS_FROM_BEAUTY_REORDER", true);
        bundle.putString("estimatedDeliveryDate", "");
        bundle.putString("PRODUCT_DETAILS_SIZE_DATA", gson.toJson(Collections.singletonList(size)));
        bundle.putString("DETIALS", gson.toJson(beautyReorderObject));
        // The popup text is sent only once a page response has arrived.
        if (beautyReorderResponse != null) {
            bundle.putString("BACK_IN_STOCK_MESSAGES", gson.toJson(beautyReorderResponse.getBackInStockPopup()));
        }
        bundle.putString("SIZE_ORIGIN", beautyReorderObject.getSize());
        bundle.putString("department", beautyReorderObject.getDepartment());
        BackINStockFragment backINStockFragment = BackINStockFragment.newInstance();
        backINStockFragment.setArguments(bundle);
        manageFragment(backINStockFragment, BackINStockFragment.class.getName(), BeautyReorderFragment.class.getName());
    }

    @Override
    public void navigateToItemsAddedToBagFragment(ProductDetails productDetails) {
        // The selected size is uppercased before being passed to the confirmation dialog, which
        // cannot be cancelled.
        ProductAddedToBagFragment productAddedToBagFragment = ProductAddedToBagFragment.newInstance(new Gson().toJson(productDetails), "", "", false, false, null, productDetails.getSelectedSize().toUpperCase(), false);
        productAddedToBagFragment.setCancelable(false);
        manageFragmentDialog(productAddedToBagFragment);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering again after onHiddenChanged has already done so has no effect, because the
        // base class checks whether the presenter is registered first.
        if (beautyReorderPresenter != null) {
            beautyReorderPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, the presenter leaves the event bus and so handles no events; showing the
        // fragment again re-registers it.
        if (hidden) {
            beautyReorderPresenter.unregisterEventBus();
        } else {
            beautyReorderPresenter.registerEventBus();
        }
    }

    @Override
    public void onDestroy() {
        ((RevolveActivity) context).setDrawerState(true);
        super.onDestroy();
    }
}
