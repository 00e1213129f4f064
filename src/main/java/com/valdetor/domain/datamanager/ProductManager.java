/*
 * Builds the HTTP calls behind catalog, favorites, bag, search, order, gift-certificate and
 * preference screens, queues them on the VolleyManager singleton, and reports each outcome on the
 * default EventBus rather than returning it. A typical method fills a fresh HashMap of query keys,
 * then calls setupBasicAccountParams to add the shared identity, currency, country and version
 * keys, and sometimes setupGender, setupDept or addDeptParam to turn a RevolveCategoryEnum into
 * the strings the server expects. The request is then built as a typed JsonResponseRequest, or as
 * a StringRequestResponse that is parsed with Gson, and enqueued. Success listeners post a result
 * event chosen per call and sometimes per flag; most error listeners log and post
 * GenericErrorEvent with a URL and the params. Base URL, stored category, country, currency,
 * advertising id and login state are read from the PreferencesManager singleton on each call, and
 * no request state is kept between calls.
 */
package com.valdetor.domain.datamanager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.eventhandlers.AddGiftCertToBagEvent;
import com.valdetor.data.eventhandlers.AnalyticsCustomerCareEvent;
import com.valdetor.data.eventhandlers.AnalyticsEvent;
import com.valdetor.data.eventhandlers.AppUserInfoEvent;
import com.valdetor.data.eventhandlers.AutoCompleteSearchEvent;
import com.valdetor.data.eventhandlers.BackInStoreEvent;
import com.valdetor.data.eventhandlers.BagToSaveEvent;
import com.valdetor.data.eventhandlers.BeautyRecommendationEvent;
import com.valdetor.data.eventhandlers.BeautyReorderEvent;
import com.valdetor.data.eventhandlers.BeautyVideoEvent;
import com.valdetor.data.eventhandlers.CancelExchangeEvent;
import com.valdetor.data.eventhandlers.CancelHoldItemEvent;
import com.valdetor.data.eventhandlers.CancelOrderEvent;
import com.valdetor.data.eventhandlers.CategoryListEvent;
import com.valdetor.data.eventhandlers.CheckTokenForAccountSettings;
import com.valdetor.data.eventhandlers.CheckTokenForBag;
import com.valdetor.data.eventhandlers.CheckTokenForPDF;
import com.valdetor.data.eventhandlers.CompleteTheLookEvent;
import com.valdetor.data.eventhandlers.CompleteTheLookFromAddToBagEvent;
import com.valdetor.data.eventhandlers.CountryListEvent;
import com.valdetor.data.eventhandlers.CurrencyListEvent;
import com.valdetor.data.eventhandlers.DeeplinkCategoryEvent;
import com.valdetor.data.eventhandlers.DesignerDataEvent;
import com.valdetor.data.eventhandlers.EUCOuntriesEvent;
import com.valdetor.data.eventhandlers.EditSaveEvent;
import com.valdetor.data.eventhandlers.ExchangeEvent;
import com.valdetor.data.eventhandlers.FavDesignerEvent;
import com.valdetor.data.eventhandlers.FavProductDetailEvent;
import com.valdetor.data.eventhandlers.FullOrderHistoryDetailsEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetFavoriteEvent;
import com.valdetor.data.eventhandlers.GetFavoriteOnBoardingEvent;
import com.valdetor.data.eventhandlers.GetSearchEvent;
import com.valdetor.data.eventhandlers.GetSizesColorEvent;
import com.valdetor.data.eventhandlers.GiftCertificateEvent;
import com.valdetor.data.eventhandlers.HoldItemEvent;
import com.valdetor.data.eventhandlers.HomePageSliderEvent;
import com.valdetor.data.eventhandlers.HomeSliderFromCuntryPrefEvent;
import com.valdetor.data.eventhandlers.ManageBagFavEvent;
import com.valdetor.data.eventhandlers.ManageFavoritesEvent;
import com.valdetor.data.eventhandlers.MyBagResponseEvent;
import com.valdetor.data.eventhandlers.MyBagResponseForUnshippableEvent;
import com.valdetor.data.eventhandlers.MyBagResponsePDP;
import com.valdetor.data.eventhandlers.OrderHistoryEvent;
import com.valdetor.data.eventhandlers.ProductDetailEvent;
import com.valdetor.data.eventhandlers.ProductListEvent;
import com.valdetor.data.eventhandlers.RecentSearchEvent;
import com.valdetor.data.eventhandlers.RemoveFromSaveForLaterEvent;
import com.valdetor.data.eventhandlers.ReturnEvent;
import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.eventhandlers.ReviewConfirmEvent;
import com.valdetor.data.eventhandlers.SaveForLaterResponseEvent;
import com.valdetor.data.eventhandlers.SaveToBagEvent;
import com.valdetor.data.eventhandlers.SetSelectedPreferenceDataEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.ShareFavEvent;
import com.valdetor.data.eventhandlers.ShoppingBagEventForBeautyRecomm;
import com.valdetor.data.eventhandlers.ShoppingBagEventFromBag;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.SideBarListEvent;
import com.valdetor.data.eventhandlers.SizeDistributionEvent;
import com.valdetor.data.eventhandlers.SpecialOrderEvent;
import com.valdetor.data.eventhandlers.SpecialOrderHistoryEvent;
import com.valdetor.data.eventhandlers.SpecialOrderRemoveSuccessEvent;
import com.valdetor.data.eventhandlers.StoreCreditBalanceEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.eventhandlers.TrackOrderDetail;
import com.valdetor.data.eventhandlers.UpdatePreferencesEvent;
import com.valdetor.data.eventhandlers.VerifyHumanEvent;
import com.valdetor.data.eventhandlers.WeddingShopEvent;
import com.valdetor.data.model.AddGiftCertToBagResponse;
import com.valdetor.data.model.AnalyticsResponse;
import com.valdetor.data.model.AppUserInfoResponse;
import com.valdetor.data.model.BeautyRecommendationResponse;
import com.valdetor.data.model.BeautyReorderResponse;
import com.valdetor.data.model.BeautyVideoResponse;
import com.valdetor.data.model.CanNotFindSizeResponse;
import com.valdetor.data.model.CancelHoldItemResponse;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.data.model.CompleteTheLookResponse;
import com.valdetor.data.model.CountryListResponse;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.data.model.DesignerResponse;
import com.valdetor.data.model.EditSaveResponse;
import com.valdetor.data.model.ExchangeResponse;
import com.valdetor.data.model.FavOnBoardingResponse;
import com.valdetor.data.model.FavoriteDesignerResponse;
import com.valdetor.data.model.FavoriteResponse;
import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.GetSizesColourResponse;
import com.valdetor.data.model.GiftCertificateResponse;
import com.valdetor.data.model.HoldItemsResponse;
import com.valdetor.data.model.HomePageSliderResponse;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.OrderHistoryResponse;
import com.valdetor.data.model.ProductListResponse;
import com.valdetor.data.model.ProductResponse;
import com.valdetor.data.model.RecentSearchesResponse;
import com.valdetor.data.model.RemoveFromSaveForLaterResponse;
import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.data.model.SearchResponse;
import com.valdetor.data.model.SelectedPreferenceData;
import com.valdetor.data.model.SideBarResponse;
import com.valdetor.data.model.SizeDistributionResponse;
import com.valdetor.data.model.SpecialOrderHistoryResponse;
import com.valdetor.data.model.StoreCreditBalanceResponse;
import com.valdetor.data.model.UpdateOrderStatusResponse;
import com.valdetor.data.model.VerifyHumanResponse;
import com.valdetor.data.model.WeddingShopResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.MethodEnum;
import com.valdetor.domain.common.ProductRecommendationEnum;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ScreenNameEnum;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.volley.JsonResponseRequest;
import com.valdetor.domain.volley.StringRequestResponse;
import com.valdetor.domain.volley.VolleyManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;

/**
 * Has no instance fields, only constant query keys, so any instance behaves like any other. Each
 * public request method returns immediately after enqueueing, and callers receive results only by
 * subscribing to the event types these methods post.
 */
public class ProductManager {

	/**
	 * Log tag for the RevolveLog.d calls in the error listeners; the catch block in
	 * manageProductShoppingBag logs under its own literal tag instead.
	 */
	private static final String TAG = "ProductManager";

	private static final String MIN_PRICE = "minPrice";
	private static final String MAX_PRICE = "maxPrice";
	private static final String CAT_FILTER = "catFilter";
	private static final String DEPARTMENT_FILTER = "departmentFilter";
	/**
	 * Sent by the product list only when sortBy is non-null, and by the favorites list only when
	 * sortBy is non-empty.
	 */
	private static final String SORT_BY = "sortBy";
	/**
	 * Carries the caller's filter string on product list pages, and is added only when that string
	 * is non-empty.
	 */
	private static final String FILTERS = "filters";
	/**
	 * Same key string as DEP, so whichever of the two is written last wins. setupGender writes the
	 * category word (Womens, Mens or Kids) under it for autocomplete, the home slider and favorite
	 * designers.
	 */
	private static final String GENDER = "d";
	private static final String EMAIL = "email";
	private static final String GUEST_TOKEN = "guestToken";
	private static final String ALLOW_VERIFY_EMAIL = "allowVerifyEmail";
	private static final String IDFA = "idfa";
	/**
	 * setupBasicAccountParams writes this key whenever its countryCode argument is non-empty,
	 * which would overwrite a value put earlier. For that reason the currency list, the EU country
	 * list and preference updates pass an empty country code to that helper.
	 */
	private static final String COUNTRY_CODE = "countryCode";

	/**
	 * Sent as the deviceType value by list, search and verification calls. getBeautyListAsync
	 * appends the same text to its URL by hand instead of using this constant.
	 */
	private static final String ANDROID_PHONE = "revolveandroidphone";

	private static final String CODE = "code";
	private static final String SIZE = "size";

	/**
	 * setupBasicAccountParams adds it only when the token is non-empty, so guest calls omit it.
	 * getMyBagItemsForCheckout puts the token into the URL string instead of the params.
	 */
	private static final String TOKEN = "token";
	private static final String USER_ID = "userId";
	private static final String DEVICE_TYPE = "deviceType";
	private static final String SEARCH_QUERY = "q";
	private static final String SEARCH_TEXT = "search";
	private static final String OLD_SIZE = "oldSize";
	private static final String TODO = "toDo";
	/**
	 * setupBasicAccountParams puts this key with the device id unconditionally, so even a null
	 * device id is written as a map entry. manageProductShoppingBag writes it a second time with
	 * the same value.
	 */
	private static final String DEVICE_ID = "iphoneId";
	/**
	 * The bag keys carry a 0 suffix because manageProductShoppingBag sends exactly one line item
	 * and declares numSku as 1. Index 0 is therefore the only slot used.
	 */
	private static final String SHOPPING_BAG_QUANTITY = "qty0";
	private static final String SHOPPING_BAG_NEW_SIZE_0 = "newSize0";
	private static final String SHOPPING_BAG_SIZE_0 = "size0";
	private static final String SHOPPING_BAG_CODE_0 = "code0";
	private static final String SHOPPING_BAG_ACTION = "action";
	private static final String SHOPPING_BAG_NUM_SKU = "numSku";
	/**
	 * Same key string as GENDER. The recommendation calls write the raw department string here,
	 * while search writes the setupGender word here.
	 */
	private static final String DEP = "d";

	/**
	 * Receives either the setupGender word (product detail, favorite updates, bag updates, buy
	 * now) or a setupDept letter (search). Complete the look sends the caller's department under
	 * this key unchanged.
	 */
	private static final String DEPT = "dept";
	/**
	 * Written only by addDeptParam: "false" for the womens constants and "true" for the mens
	 * constants.
	 */
	private static final String MENS_BRAND = "mensBrand";

	// CURRENCY
	private static final String CURRENCY = "currency";

	// BACK IN STORE
	private static final String SELECTED_SIZE = "size";
	/**
	 * Sent together with EMAIL by back-in-stock and special order, and only when an email is
	 * supplied.
	 */
	private static final String USER_EMAIL = "userEmail";
	/**
	 * Added as "true" to a bag update only when the caller flags items on hold. When the flag is
	 * false the key is left out entirely rather than sent as "false".
	 */
	private static final String ITEMS_ON_HOLD = "itemOnHold";

	//Country, Site Flag and gender api id
		private static final String SITE_FLAG = "siteFlag";

	//Sepcial Order and send feedback code
		private static final String SPECIAL_ORDER_SIZE = "specialSizeValueField";
		/**
		 * The special order call always sends this field and the size field, even when the values
		 * are null.
		 */
		private static final String SPECIAL_ORDER_AUTO_VALUE = "autoOrderValueField";
		private static final String SPECIAL_ORDER_COMMENTS = "commenting";

	//OrderState for orderHistory
		private static final String PAGE_NUM = "pageNum";
		private static final String PAGE_SIZE = "pageSize";
		private static final String SITE = "site";
		/**
		 * The order-history filter goes out under the key dateRange, whatever filter text the
		 * caller passes.
		 */
		private static final String FILTER = "dateRange";
		private static final String ORDER_ID = "orderId";

	// GET CAN NOT FIND YOUR SIZE
		private static final String PRODUCT_CODE = "productCode";

	// Cancel Order and Payment confirmation
		private static final String SELECTED = "selected0";
		/**
		 * Indexed shipment key used by cancelOrderAsync (paired with selected0 = "on") and by
		 * returnAsync (paired with reason0). exchangeAsync uses the unindexed SHIPMENT_ID instead.
		 */
		private static final String SHIPMENTID = "shipmentID0";
		private static final String CHECKOUT = "checkout";
		private static final String PAGE_STAGE = "pageStage";
		/**
		 * Unindexed shipment key used only by exchangeAsync. cancelExchange and getSizesColors
		 * write their own "shipmentID" literal.
		 */
		private static final String SHIPMENT_ID = "shipmentId";

	//get my bag
		private static final String NOTIFICATION_HANDLED =	"notificationsHandled";
		/**
		 * getProductDetailAsync sends this key as "true" on every call.
		 */
		private static final String NO_PRODUCT_RECS = "noProductRecs";

	// Reasons for return
		private static final String REASONS = "reason0";
		private static final String SERIAL_NO= "serial0";
		private static final String UNISEX= "unisex0";
		private static final String RECEIPIENT = "recip";
	 	/**
	 	 * shareFavByEmail writes the recipient under this key after removing every "%20" from the
	 	 * address text.
	 	 */
	 	private static final String RECEIPIENT_EMAIL = "reciepientEmail";
		private static final String MESSAGE = "msg";
		private static final String INVOICE = "invoice";
		private static final String INVOICE_NO = "invoiceNum";
		/**
		 * buyNowAsync sends the size and code under these bn-prefixed keys, not under SIZE and
		 * CODE.
		 */
		private static final String BUY_NOW_SIZE = "bnSize";
		private static final String BUY_NOW_CODE = "bnCode";
		private static final String SRC_TYPE = "srcType"; 
		/**
		 * Cookie name that setCookie sets to "1" when the stored flag getGoogleAnalyticsDataCookie
		 * is on.
		 */
		private static final String GOOGLE_ANALYTICS = "GoogleAnalyticsOptOut";
		/**
		 * Cookie name that setCookie sets to "true" when the stored flag getAnalyticsDataCookie is
		 * on.
		 */
		private static final String CCPA_COOKIE = "ccpa_dnsmpi";

		/**
		 * Fetches one product by code and posts FavProductDetailEvent when isFromFav is set,
		 * otherwise ProductDetailEvent. gender picks the dept value, and the optional srcType,
		 * preselected sizes and pending-exchange shipment id are added only when non-empty.
		 */
		public void getProductDetailAsync(String deviceId, final String productCode, String gender, final String token,
										  final String userID,final String currencyValue,final String srcType, final boolean isFromFav, final String preSelectedSizes,final String shipmentId) {
			final Map<String, String> params = new HashMap<>();
			params.put(CODE, productCode);
			params.put(NO_PRODUCT_RECS, "true");

			// These three optional keys are added only when their value is non-empty, so null and
			// "" behave the same and the key is absent.
			if (!TextUtils.isEmpty(srcType)) {
				params.put(SRC_TYPE, srcType);
			}
			if(!TextUtils.isEmpty(preSelectedSizes)){
				params.put("filteredSizes", preSelectedSizes);
			}
			if(!TextUtils.isEmpty(shipmentId)){
				params.put("pendingExchangeShipmentId", shipmentId);
			}
			// gender must be non-null, because equalsIgnoreCase is called on it. A value equal to
			// U in any letter case is replaced by the stored category's toString, so that the enum
			// check below can resolve it.
			if (gender.equalsIgnoreCase(RevolveCategoryEnum.U.toString())) {
				gender = PreferencesManager.getInstance().getRevolveCategory().toString();
			}

			RevolveCategoryEnum revolveCategoryEnum;

			// Starts from the stored category and switches to gender only when gender is the exact
			// name of a RevolveCategoryEnum constant. For example, "Mens" becomes Mens and dept
			// becomes "Mens", while "xyz" keeps the stored category.
			revolveCategoryEnum = PreferencesManager.getInstance().getRevolveCategory();

			if ((!TextUtils.isEmpty(gender)) && (EnumUtils.isValidEnum(RevolveCategoryEnum.class, gender))) {
				revolveCategoryEnum = RevolveCategoryEnum.valueOf(gender);
			}

			setupGender(revolveCategoryEnum, params, DEPT);

			// Runs after the custom keys. None of the keys put above share a name with the account
			// keys, so nothing put here is overwritten.
			setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

			Request<ProductResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.PRODUCT_DETAIL_URL,
					ProductResponse.class, new Response.Listener<ProductResponse>() {
				@Override
				public void onResponse(ProductResponse response) {

					// For favorites, the requested productCode is copied into the response before
					// posting, so the event carries the code that was asked for.
					if(isFromFav){
						response.setProductCode(productCode);
						EventBus.getDefault().post(new FavProductDetailEvent(response));
					}else{
						EventBus.getDefault().post(new ProductDetailEvent(response));
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError ex) {
					ex.printStackTrace();
					RevolveLog.d(TAG, "getProductDetailAsync - onError " + ex.getMessage());
					// The error event carries the relative PRODUCT_DETAIL_URL rather than the full
					// URL, together with the params that were sent.
					EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.PRODUCT_DETAIL_URL, params));
				}
			}, params, Request.Method.GET);

			VolleyManager.getInstance().addToRequestQueue(request);

		}
	
	/**
	 * Loads one page of a product list as a POST and posts ProductListEvent holding both the
	 * Gson-parsed ProductListResponse and the raw body. Failures post GenericErrorEvent with the
	 * final URL.
	 */
	public void getProductListAsync(String deviceId, String href, int pageNumber,
			String sortBy, String urlSubString, String token, String userID,
			String currencyValue, String filterString) {

		// The URL comes from Utilities.getURLwithoutEncoding over href and urlSubString. The only
		// escaping applied afterwards is the space replacement below.
		StringBuilder urlBuilder = Utilities.getURLwithoutEncoding(href, urlSubString);

		Map<String, String> params = new HashMap<>();
		// pageNumber is sent as given, including 0 or negative values. The server decides how to
		// treat them.
		params.put(PAGE_NUM, String.valueOf(pageNumber));
		params.put(DEVICE_TYPE, ANDROID_PHONE);
		if (!TextUtils.isEmpty(filterString)) {
			params.put(FILTERS, filterString);
		}

		setupBasicAccountParams(deviceId, token, userID, currencyValue,
				PreferencesManager.getInstance().getCountryCode(), params);

		// Only null is filtered out here, so an empty sortBy is still sent as an empty sortBy
		// value.
		if (sortBy != null) {
			params.put(SORT_BY, sortBy);
		}

		// Each literal space becomes %20, so "new arrivals" is sent as "new%20arrivals". No other
		// character is escaped at this point.
		final String url = urlBuilder.toString().replaceAll(" ", "%20");

		StringRequestResponse request = new StringRequestResponse(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsing happens on the listener's thread. A body Gson cannot parse
						// throws from inside this callback instead of reaching the error listener.
						EventBus.getDefault().post(new ProductListEvent(getProductListData(response), response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getProductListAsync - onError "
						+ ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, url, params));
			}
		}, params);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Turns a raw JSON body into ProductListResponse with Gson through GsonInstrumentation. A null
	 * body returns null, so ProductListEvent can carry a null response next to a null raw string.
	 */
	private ProductListResponse getProductListData(String response) {

		ProductListResponse productListResponse = null;

		if (response != null) {
			Type favListType = new TypeToken<ProductListResponse>() {
			}.getType();
			Gson gson = new Gson();
			productListResponse = GsonInstrumentation.fromJson(gson, response,favListType);
		}

		return productListResponse;
	}

	/**
	 * Loads the designer index for the stored department and posts DesignerDataEvent. The
	 * shouldRefreshScreen flag is passed through unchanged so the subscriber can decide whether to
	 * redraw.
	 */
	public void getDesignerListAsync(String deviceId, String token,
			String userID, String currencyValue, final boolean shouldRefreshScreen) {

		final Map<String, String> params = new HashMap<>();

		addDeptParam(params);

		setupBasicAccountParams(deviceId, token, userID, currencyValue,
				PreferencesManager.getInstance().getCountryCode(), params);


		Request<DesignerResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL()
				+ Constants.DESIGNER_INDEX_URL,
				DesignerResponse.class,
				new Response.Listener<DesignerResponse>() {
					@Override
					public void onResponse(DesignerResponse response) {
						EventBus.getDefault().post(new DesignerDataEvent(response, shouldRefreshScreen));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getDesignerListAsync - onError "
						+ ex.getMessage());
				// Unlike several other calls, the error event here carries the full URL, base plus
				// path.
				EventBus.getDefault().post(new GenericErrorEvent(ex, PreferencesManager.getInstance().getBaseURL() + Constants.DESIGNER_INDEX_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Adds d and mensBrand from the stored category: the womens constants give Womens/false and
	 * the mens constants give Mens/true. Any other category, such as kids, matches no case and
	 * adds neither key.
	 */
	private void addDeptParam(Map<String, String> params) {

		switch (PreferencesManager.getInstance().getRevolveCategory()) {

			case womens:
			case Womens:
				params.put(DEP, RevolveCategoryEnum.Womens.name());
				params.put(MENS_BRAND, "false");
				break;
			case mens:
			case Mens:
				params.put(DEP, RevolveCategoryEnum.Mens.name());
				params.put(MENS_BRAND, "true");
				break;
		}
		
	}

	/**
	 * Shared helper that GETs an array of CategoryResponse from the given URL. It tags the
	 * resulting CategoryListEvent with method so the subscriber can tell which listing produced
	 * it.
	 */
	private void getCategoryList(final MethodEnum method, final String url, final Map<String, String> params) {

		Request<CategoryResponse[]> request = new JsonResponseRequest<>(url,
				CategoryResponse[].class,
				new Response.Listener<CategoryResponse[]>() {
					@Override
					public void onResponse(CategoryResponse[] response) {
						EventBus.getDefault().post(new CategoryListEvent(response, method));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getCategoryListAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, url, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * This loads the kids designers of one department (girls or boys) under the category. The
	 * department goes under dept by its constant name, and the list comes back as
	 * CategoryListEvent with MethodEnum.designer.
	 */
	public void getKidsDesignerListAsync(String deviceId, String token, String userID, String currencyValue, RevolveCategoryEnum revolveCategory, String categoryId) {
		Map<String, String> params = new HashMap<>();
		params.put(DEPT, revolveCategory.name());
		params.put("categoryId", categoryId);

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		getCategoryList(MethodEnum.designer, PreferencesManager.getInstance().getBaseURL() + Constants.KIDS_DESIGNER_URL, params);
	}

	/**
	 * Loads a page of favorites as a POST to FAVORITES_URL plus urlsubstring and posts
	 * GetFavoriteEvent with the parsed and raw body. Sort, department and paging go in params.
	 */
	public void getFavouriteAsync(String deviceId, String userID,
			String sortBy, String catFilter, String departmentFilter,
			int pageSize, int pageNum, String token, String currencyValue, final String urlsubstring, final boolean isFromSubcat) {

		final Map<String, String> params = new HashMap<>();

		StringBuilder urlBuilder = new StringBuilder(PreferencesManager.getInstance().getBaseURL() + Constants.FAVORITES_URL);

		// urlsubstring must be non-null. contains is called on it below, and it is appended to the
		// URL as is.
		urlBuilder.append(urlsubstring);
		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);


		if (!TextUtils.isEmpty(sortBy)) {
			params.put(SORT_BY, sortBy);
		}

		// When the URL text already carries a departmentFilter query, no departmentFilter param is
		// added, so the value is not sent twice.
		if (!urlsubstring.contains("&departmentFilter")) {
			RevolveCategoryEnum revolveCategoryEnum;

			revolveCategoryEnum = PreferencesManager.getInstance().getRevolveCategory();

			// In the fallback branch below, departmentFilter is empty or a single space, and
			// neither is a constant name. That branch therefore always uses the stored category,
			// for example Womens, which gives departmentFilter=Womens.
			if ((!TextUtils.isEmpty(departmentFilter)) && (EnumUtils.isValidEnum(RevolveCategoryEnum.class, departmentFilter))) {
				revolveCategoryEnum = RevolveCategoryEnum.valueOf(departmentFilter);
			}

			// A non-blank departmentFilter such as "Mens" is sent exactly as given and is not
			// mapped through setupGender. A single space counts as absent.
			if (!TextUtils.isEmpty(departmentFilter) && !departmentFilter.equalsIgnoreCase(" ")){
				params.put(DEPARTMENT_FILTER, departmentFilter);
			}
			else{
				setupGender(revolveCategoryEnum, params, DEPARTMENT_FILTER);
			}
		}

		// Paging values are sent on every call, so pageNum 0 is passed to the server unchanged.
		params.put(PAGE_NUM, String.valueOf(pageNum));
		params.put(PAGE_SIZE, String.valueOf(pageSize));

		// Same space escaping as the product list: "a b" becomes "a%20b". The final URL is also
		// what the error event reports.
		final String url = urlBuilder.toString().replaceAll(" ", "%20");

		StringRequestResponse request = new StringRequestResponse(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						EventBus.getDefault().post(new GetFavoriteEvent(getFavListData(response), response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getFavouriteAsync - onError "
						+ ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, url, params));
			}
		}, params);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Same Gson parsing as getProductListData, but into FavoriteResponse. A null body yields null.
	 */
	private FavoriteResponse getFavListData(String response) {

		FavoriteResponse favoriteResponse = null;

		if (response != null) {
			Type favListType = new TypeToken<FavoriteResponse>() {
			}.getType();
			Gson gson = new Gson();
			favoriteResponse = GsonInstrumentation.fromJson(gson, response,favListType);
		}

		return favoriteResponse;
	}

	/**
	 * Requests the favorites onboarding data with only the account keys and posts
	 * GetFavoriteOnBoardingEvent. The error event carries the relative URL.
	 */
	public void getFavouriteOnBoardingAsync(String deviceId, String userID, String token, String currencyValue) {

		final Map<String, String> params = new HashMap<>();


		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<FavOnBoardingResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.FAVORITES_ON_BOARDING_URL,
				FavOnBoardingResponse.class,
				new Response.Listener<FavOnBoardingResponse>() {
					@Override
					public void onResponse(FavOnBoardingResponse response) {
						EventBus.getDefault().post(new GetFavoriteOnBoardingEvent(response));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError ex) {
						ex.printStackTrace();
						RevolveLog.d(TAG, "getFavouriteOnBoardingAsync - onError " + ex.getMessage());
						EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.FAVORITES_ON_BOARDING_URL, params));
					}
				}, params,  Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);

	}

	public void manageFavouriteAsync(ProductDetailsDTO productDetailsDTO,
			final int productPositionInBag, String token, String currencyValue, final String codes, final boolean isFromBag, String dept) {

		final Map<String, String> params = new HashMap<>();


		setupBasicAccountParams(productDetailsDTO.getDeviceId(), token,
				productDetailsDTO.getUserID(), currencyValue, PreferencesManager.getInstance().getCountryCode(), params);
		final String url;
		final String code;

		// A non-empty codes string is appended straight onto UPDATE_FAVORITES_URL with no
		// separator added, and it becomes the code reported in the event. Otherwise the URL is the
		// bare path and the DTO's code is reported.
		if (!TextUtils.isEmpty(codes)) {
			url = PreferencesManager.getInstance().getBaseURL() + Constants.UPDATE_FAVORITES_URL.concat(codes);
			code = codes;
		} else {
			url = PreferencesManager.getInstance().getBaseURL() + Constants.UPDATE_FAVORITES_URL;
			code = productDetailsDTO.getCode();
		}
		// Each DTO field is sent only when non-empty. The CODE param is still taken from the DTO
		// even when codes was appended to the URL.
		if (!TextUtils.isEmpty(productDetailsDTO.getToDo())) {
			params.put(TODO, productDetailsDTO.getToDo());
		}
		if (!TextUtils.isEmpty(productDetailsDTO.getCode())) {
			params.put(CODE, productDetailsDTO.getCode());
		}

		if (!TextUtils.isEmpty(productDetailsDTO.getOldSize())) {
			params.put(OLD_SIZE, productDetailsDTO.getOldSize());
		}

			if(!TextUtils.isEmpty(productDetailsDTO.getSize())){
				params.put(SIZE, productDetailsDTO.getSize());
			}

			RevolveCategoryEnum revolveCategoryEnum;

			revolveCategoryEnum = PreferencesManager.getInstance().getRevolveCategory();

			// The dept string replaces the stored category only when it names a
			// RevolveCategoryEnum constant exactly. For example, "kids" gives dept=Kids.
			if ((!TextUtils.isEmpty(dept)) && (EnumUtils.isValidEnum(RevolveCategoryEnum.class, dept))) {
				revolveCategoryEnum = RevolveCategoryEnum.valueOf(dept);
			}
	
			setupGender(revolveCategoryEnum, params, DEPT);

		Request<ManageFavoriteResponse> request = new JsonResponseRequest<>(url,
				ManageFavoriteResponse.class,
				new Response.Listener<ManageFavoriteResponse>() {
					@Override
					public void onResponse(ManageFavoriteResponse response) {
						if (isFromBag) {
							EventBus.getDefault().post(new ManageBagFavEvent(response, productPositionInBag, code, isFromBag));
						} else {
							EventBus.getDefault().post(new ManageFavoritesEvent(response, productPositionInBag,code,isFromBag));
						}
					}
					}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getFavouriteAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, url, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	public void manageProductShoppingBag(ProductDetailsDTO productDetailsDTO,
			final int productPositionInBag, final String action,final boolean isFromFavorites, String token, String currencyValue, RevolveCategoryEnum dept, boolean itemsOnHold,String department,
										 final SuccessBagEventHandlingScreen successBagEventHandlingScreen) {

		Map<String, String> params = new HashMap<>();
		// For a guest the user id stays "", so setupBasicAccountParams leaves USER_ID out. The
		// DTO's user id is used only when PreferencesManager reports a login.
		String userID = "";
		if(PreferencesManager.getInstance().isUserLoggedIn()){
			userID = productDetailsDTO.getUserID();
		}
		setupBasicAccountParams(productDetailsDTO.getDeviceId(), token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		params.put(DEVICE_ID, productDetailsDTO.getDeviceId());
		final int numSku = 1;
		params.put(SHOPPING_BAG_CODE_0, productDetailsDTO.getCode());
		params.put(SHOPPING_BAG_ACTION, productDetailsDTO.getToDo());
		params.put(SHOPPING_BAG_NUM_SKU, String.valueOf(numSku));

		RevolveCategoryEnum revolveCategoryEnum;

		revolveCategoryEnum = PreferencesManager.getInstance().getRevolveCategory();

		// dept is chosen from the department string when it is a constant name, otherwise from the
		// stored category.
		if ((!TextUtils.isEmpty(department)) && (EnumUtils.isValidEnum(RevolveCategoryEnum.class, department))) {
			revolveCategoryEnum = RevolveCategoryEnum.valueOf(department);
		}

		setupGender(revolveCategoryEnum, params, DEPT);
		
		// The dept enum is mapped with setupDept to W, M or K under unisex0. dept must be
		// non-null, because a switch on a null enum throws NullPointerException.
		setupDept(dept, params, "unisex0");

		// The old size goes to size0 and the new size to newSize0, each only when non-empty. A
		// plain add can therefore send just newSize0.
		if (!TextUtils.isEmpty(productDetailsDTO.getOldSize())) {
			params.put(SHOPPING_BAG_SIZE_0, productDetailsDTO.getOldSize());
		}

		if (!TextUtils.isEmpty(productDetailsDTO.getSize())) {
			params.put(SHOPPING_BAG_NEW_SIZE_0, productDetailsDTO.getSize());
		}

		// A quantity of 0 leaves qty0 out entirely instead of sending "0".
		if (productDetailsDTO.getQuantity() != 0) {
			params.put(SHOPPING_BAG_QUANTITY, String.valueOf(productDetailsDTO.getQuantity()));
		}

		if (itemsOnHold) {
			params.put(ITEMS_ON_HOLD, "true");
		}

		// Exceptions thrown while building or enqueueing are only logged here. In that case
		// neither a success event nor a GenericErrorEvent is posted.
		try {
			Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.SHOPPING_BAG_URL,
					GenericSuccessResponse.class,
					new Response.Listener<GenericSuccessResponse>() {
						@Override
						public void onResponse(GenericSuccessResponse response) {
							// Screens are compared by toString ignoring case. beautyRecommendation
							// gets ShoppingBagEventForBeautyRecomm with a final flag of true, bag
							// gets ShoppingBagEventFromBag, and any other screen gets
							// ShoppingBagSuccessEvent.
							if (successBagEventHandlingScreen.toString().equalsIgnoreCase(SuccessBagEventHandlingScreen.beautyRecommendation.toString())) {
								EventBus.getDefault().post(new ShoppingBagEventForBeautyRecomm(response, productPositionInBag, action,isFromFavorites,true));
							}
							else if (successBagEventHandlingScreen.toString().equalsIgnoreCase(SuccessBagEventHandlingScreen.bag.toString())) {
								// The last flag of the event is true when the DTO carries a
								// non-empty serial number and false otherwise.
								if (!TextUtils.isEmpty(productDetailsDTO.getSerialNumber())) {
									EventBus.getDefault().post(new ShoppingBagEventFromBag(response, productPositionInBag, action, isFromFavorites, true));
								}
								else {
									EventBus.getDefault().post(new ShoppingBagEventFromBag(response, productPositionInBag, action, isFromFavorites, false));
								}
							}
							else {
								if (!TextUtils.isEmpty(productDetailsDTO.getSerialNumber())) {
									EventBus.getDefault().post(new ShoppingBagSuccessEvent(response, productPositionInBag, action, isFromFavorites,true));
								}
								else {
									EventBus.getDefault().post(new ShoppingBagSuccessEvent(response, productPositionInBag, action, isFromFavorites,false));
								}
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError ex) {
					ex.printStackTrace();
					RevolveLog.d(TAG, "Shopping Bag - onError "
							+ ex.getMessage());
					EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SHOPPING_BAG_URL, params));
				}
			}, params, Request.Method.GET);

			VolleyManager.getInstance().addToRequestQueue(request);
		} catch (Exception e) {
			RevolveLog.d("Revolve", "Shopping Bag" + e.getMessage());
		}
	}

	/**
	 * Loads the bag for checkout as a POST with pageStage=checkout. The result is posted as
	 * MyBagResponseForUnshippableEvent, MyBagResponsePDP or MyBagResponseEvent, depending on the
	 * flags.
	 */
	public void getMyBagItemsForCheckout(String deviceId, String token,
										 String userID, final String bagAction,
										 final int productPositionInBag, String currencyValue, final String allowVerifyEmail, final boolean isForUnshippable, String countryCode, final boolean isFromPDP) {

		final Map<String, String> params = new HashMap<>();

		// This call does not use setupBasicAccountParams. The app version and device id are
		// appended to the URL text, and the remaining account keys are added one by one below.
		String url =
				PreferencesManager.getInstance().getBaseURL()
						+ Constants.SHOPPING_CART
						.concat("&appVersion=6.12.0")
							.concat("&iphoneId=" + deviceId);

		if(!TextUtils.isEmpty(userID)){
			params.put(USER_ID, userID);
		}

		// The token is appended to the URL string instead of params, and only when non-empty.
		if(!TextUtils.isEmpty(token)){
			url = url.concat("&token=" + token);
		}

		if(!TextUtils.isEmpty(currencyValue)){
			params.put(CURRENCY, currencyValue);
		}

		if(!TextUtils.isEmpty(PreferencesManager.getInstance().getAAID())){
			params.put(IDFA, PreferencesManager.getInstance().getAAID());
		}

		params.put(PAGE_STAGE, CHECKOUT);

		if(!TextUtils.isEmpty(allowVerifyEmail)){
			params.put(ALLOW_VERIFY_EMAIL, allowVerifyEmail);
		}
		
		// The caller's countryCode is used, not the stored one, and it is sent only when
		// non-empty.
		if(!TextUtils.isEmpty(countryCode)){
			params.put(COUNTRY_CODE, countryCode);
		}
		
		Request<MyBagResponse> request = new JsonResponseRequest<>(url, MyBagResponse.class,
				new Response.Listener<MyBagResponse>() {
					@Override
					public void onResponse(MyBagResponse response) {

						// A status code of "20" posts TokenExpiredEvent instead of any bag event.
						// Otherwise isForUnshippable takes precedence over isFromPDP, and a null
						// response falls through and is posted as null.
						if (response != null && TextUtils.equals(response.getStatusCode(), "20")) {
							EventBus.getDefault().post(new TokenExpiredEvent());
						} else {
							if(isForUnshippable){
								EventBus.getDefault().post(new MyBagResponseForUnshippableEvent(response, bagAction, productPositionInBag));
							}else if(isFromPDP){
								EventBus.getDefault().post(new MyBagResponsePDP(response, bagAction, productPositionInBag));
							}
							else{
								EventBus.getDefault().post(new MyBagResponseEvent(response, bagAction, productPositionInBag));
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getMyBagItemsForCheckout - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SHOPPING_CART, params));
			}
		}, params, Request.Method.POST);

		VolleyManager.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Loads the bag and saved-for-later lists, stores both counts in PreferencesManager, then
	 * posts SaveForLaterResponseEvent or MyBagResponseEvent depending on isFromSaveForLater.
	 */
	public void getMyBagItems(String deviceId, String token,
							  String userID, final String bagAction,
							  final int productPositionInBag, String currencyValue,final boolean isFromSaveForLater) {

		final Map<String, String> params = new HashMap<>();
		params.put(NOTIFICATION_HANDLED, "true");

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<MyBagResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL()
					+ Constants.MY_BAG_URL_NEW ,
						MyBagResponse.class,
				new Response.Listener<MyBagResponse>() {
					@Override
					public void onResponse(MyBagResponse response) {
						// calculateMyBagCount must run before the getters so the stored counts are
						// current. A null response resets both stored counts to 0 before the event
						// is posted.
						if(response != null){
							response.calculateMyBagCount();
							PreferencesManager.getInstance().setMyBagCount(response.getMyBagCount());
							PreferencesManager.getInstance().setSavedBagForLaterCount(response.getSavedForLaterCount());
						}else{
							PreferencesManager.getInstance().setMyBagCount(0);
							PreferencesManager.getInstance().setSavedBagForLaterCount(0);

						}
						if(isFromSaveForLater){
							EventBus.getDefault().post(new SaveForLaterResponseEvent(response, bagAction, productPositionInBag));
						}else{
							EventBus.getDefault().post(new MyBagResponseEvent(response, bagAction, productPositionInBag));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getMyBagItemsForCheckout - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.MY_BAG_URL_NEW, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Runs a full search. With a non-empty suggestion, the trimmed suggestion becomes the search
	 * term and the typed text is kept as searchTermOriginal. The result is posted as
	 * GetSearchEvent, together with the suggestion.
	 */
	public void getSearchResultAsync(String deviceId, RevolveCategoryEnum revolveCategory, final String searchText, String token, String userID, String currencyValue, final String searchSuggestion) {

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		// The same category fills two keys in two forms. For example, mens gives dept=M and
		// d=Mens.
		setupDept(revolveCategory, params, DEPT);
		setupGender(revolveCategory, params, DEP);

		params.put(DEVICE_TYPE, ANDROID_PHONE);
		// An empty or null suggestion sends the typed text as is, without trimming, and omits the
		// three suggestion keys.
		if (!TextUtils.isEmpty(searchSuggestion)) {
			params.put(SEARCH_TEXT, searchSuggestion.trim() );
			params.put("searchTermOriginal", searchText );
			params.put("searchType", "ts" );
			params.put("searchSuggestion", searchSuggestion.trim() );
			
		} else {
			params.put(SEARCH_TEXT, searchText);
		}



			Request<SearchResponse> request = new JsonResponseRequest<>(
					PreferencesManager.getInstance().getBaseURL() + Constants.SEARCH_URL,
					SearchResponse.class,
					new Response.Listener<SearchResponse>() {
						@Override
						public void onResponse(SearchResponse response) {
							EventBus.getDefault().post(new GetSearchEvent(response, searchSuggestion));
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError ex) {
					ex.printStackTrace();
					RevolveLog.d(TAG, "getSearchAsync - onError " + ex.getMessage());
					EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SEARCH_URL, params));
				}
			}, params, Request.Method.GET);

			VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Fetches autocomplete strings for q and posts AutoCompleteSearchEvent. It goes onto
	 * VolleyManager's autocomplete queue instead of the main request queue.
	 */
	public void getAutoCompleteSearchResultAsync(String deviceId, RevolveCategoryEnum revolveCategory, final String searchText, String token, String userID, String currencyValue) {

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		params.put(SEARCH_QUERY, searchText);
		params.put(DEVICE_TYPE, ANDROID_PHONE);
		setupGender(revolveCategory, params, GENDER);

		Request<String[]> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.SEARCH_AUTO_COMPLETE_URL,
				String[].class,
				new Response.Listener<String[]>() {
					@Override
					public void onResponse(String[] response) {
						EventBus.getDefault().post(new AutoCompleteSearchEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getSearchAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SEARCH_AUTO_COMPLETE_URL, params));
			}
		}, params, Request.Method.GET);

		// Recent searches are also placed on this same autocomplete queue.
		VolleyManager.getInstance().addToAutoCompleteSearchRequestQueue(request);
	}

	/**
	 * Loads the user's recent searches as an array and posts RecentSearchEvent. It uses the
	 * autocomplete queue.
	 */
	public void getRecentSearchesAsync(String deviceId, String token, String userID, String currencyValue) {

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

	
		Request<RecentSearchesResponse[]> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.RECENT_SEARCHES,
				RecentSearchesResponse[].class,
				new Response.Listener<RecentSearchesResponse[]>() {
					@Override
					public void onResponse(RecentSearchesResponse[] response) {
						EventBus.getDefault().post(new RecentSearchEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getRecentSearchesAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.RECENT_SEARCHES, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToAutoCompleteSearchRequestQueue(request);
	}

	/**
	 * Passes this exact tag text to VolleyManager.cancelPendingRequests. Which requests are
	 * dropped depends on the tag the pending requests carry.
	 */
	public void cancelAutoCompleteSearchRequest() {

		VolleyManager.getInstance().cancelPendingRequests("autocomplete searach");
	}

	/**
	 * Loads home slider links for a category and posts HomeSliderFromCuntryPrefEvent when
	 * isFromCountryPref is set, otherwise HomePageSliderEvent.
	 */
	public void getHomePageSliderLinksAsync(String deviceId, RevolveCategoryEnum revolveCategory, String token, String userID, String currencyValue, final boolean isFromCountryPref) {

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(), params);

		setupGender(revolveCategory, params, GENDER);

		Request<HomePageSliderResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.HOME_SLIDER_URL,
				HomePageSliderResponse.class,
				new Response.Listener<HomePageSliderResponse>() {
					@Override
					public void onResponse(HomePageSliderResponse response) {
						if (isFromCountryPref) {
							EventBus.getDefault().post(new HomeSliderFromCuntryPrefEvent(response));
						}
						else {
							EventBus.getDefault().post(new HomePageSliderEvent(response));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getHomePageSliderLinksAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.HOME_SLIDER_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Writes Womens, Mens or Kids under the given key. W, F, Women, U and both womens spellings
	 * give Womens; mens, Mens, Men and M give Mens; kids gives Kids; any other constant falls back
	 * to Womens. revolveCategory must be non-null.
	 */
	private void setupGender(RevolveCategoryEnum revolveCategory, Map<String, String> params, String param) {

		switch (revolveCategory) {

			case Womens:
			case W:
			case F:
			case Women:
			case U:
			case womens:
				params.put(param, "Womens");
				break;
			case mens:
			case Mens:
			case Men:
			case M:
				params.put(param, "Mens");
				break;
			case kids:
				params.put(param, "Kids");
				break;
			default:
				params.put(param, "Womens");
				break;
		}
		
	}
		/**
		 * Writes a one-letter code. The lowercase womens, mens and kids constants give W, M and K,
		 * and any other constant falls to W. For example, Kids gives W, while kids gives K.
		 */
		private void setupDept(RevolveCategoryEnum revolveCategory, Map<String, String> params, String param) {
		switch (revolveCategory) {
			case womens:
				params.put(param, "W");
				break;
			case mens:
				params.put(param, "M");
				break;
			case kids:
				params.put(param, "K");
				break;
			default:
				params.put(param, "W");
				break;
		}
		
	}

	/**
	 * Registers a back-in-stock request for a code and size and posts BackInStoreEvent. The user
	 * id is read from PreferencesManager only when logged in, so guests send none.
	 */
	public void getBackInStoreAsync(String size, String email,String code, String deviceId, String token, String currencyValue) {

		Map<String, String> params = new HashMap<>();

		String userID = "";

		if (PreferencesManager.getInstance().isUserLoggedIn()) {
			userID = PreferencesManager.getInstance().getUserID();
		}

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		params.put(SELECTED_SIZE, size);
			params.put(CODE, code);

		// The email is sent under both email and userEmail, and neither key appears when it is
		// empty.
		if (!TextUtils.isEmpty(email)) {
			params.put(EMAIL, email);
			params.put(USER_EMAIL,email);
		}

		Request<CanNotFindSizeResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.BACK_IN_STOCK_URL,
				CanNotFindSizeResponse.class,
				new Response.Listener<CanNotFindSizeResponse>() {
					@Override
					public void onResponse(CanNotFindSizeResponse response) {
						EventBus.getDefault().post(new BackInStoreEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getBackInStoreAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.BACK_IN_STOCK_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}


	/**
	 * Submits a special order inquiry with size, product code and auto-order value, plus optional
	 * comments and email, and posts SpecialOrderEvent.
	 */
	public void getSpecialOrderAsync(String specialSizeValueField, String userEmail, String productCode,String autoOrderValueField, String commenting, String deviceId, String token, String currencyValue) {

		Map<String, String> params = new HashMap<>();
		String userID = "";

		params.put(SPECIAL_ORDER_SIZE, specialSizeValueField);
		params.put(PRODUCT_CODE, productCode);
		params.put(SPECIAL_ORDER_AUTO_VALUE, autoOrderValueField);

		if(!TextUtils.isEmpty(commenting)){
			params.put(SPECIAL_ORDER_COMMENTS, commenting);
		}
		if(!TextUtils.isEmpty(userEmail)){
			// As in back-in-stock, both keys are sent only when an email was given.
			params.put(EMAIL, userEmail);
			params.put(USER_EMAIL,userEmail);
		}

		// The user id comes from PreferencesManager when logged in. It is added by
		// setupBasicAccountParams after the inquiry keys.
		if (PreferencesManager.getInstance().isUserLoggedIn()) {
			userID = PreferencesManager.getInstance().getUserID();
		}

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<CanNotFindSizeResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.SPECIAL_ORDER_INQUIRY_URL,
				CanNotFindSizeResponse.class,
				new Response.Listener<CanNotFindSizeResponse>() {
					@Override
					public void onResponse(CanNotFindSizeResponse response) {
						EventBus.getDefault().post(new SpecialOrderEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getSpecialOrderAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SPECIAL_ORDER_INQUIRY_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads one page of order history for a site and date range and posts OrderHistoryEvent, or
	 * TokenExpiredEvent when the status code is "20".
	 */
	public void getOrderHistoryAsync(String userID, String deviceId, String token,int pageNum,String site,String currencyValue,String filter) {

		Map<String, String> params = new HashMap<>();

		// pageNum 0 leaves the key out, so the first request sends no page number. Any other value
		// is sent.
		if(pageNum!=0){
			params.put(PAGE_NUM, String.valueOf(pageNum));
		}
		params.put(SITE, site);
		params.put(FILTER, filter);


		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<OrderHistoryResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.ORDER_HISTORY_URL,
				OrderHistoryResponse.class,
				new Response.Listener<OrderHistoryResponse>() {
					@Override
					public void onResponse(OrderHistoryResponse response) {
						if (response != null && TextUtils.equals(response.getStatusCode(), "20")) {
							EventBus.getDefault().post(new TokenExpiredEvent());
						} else {
							EventBus.getDefault().post(new OrderHistoryEvent(response));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getOrderHistoryAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.ORDER_HISTORY_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads special order history, always sending both pageSize and pageNum, and posts
	 * SpecialOrderHistoryEvent.
	 */
	public void getSpecialOrderHistoryAsync(String userID, String deviceId, String token,int pageSize,int pageNum,String currencyValue) {

		Map<String, String> params = new HashMap<>();
		params.put(PAGE_SIZE,String.valueOf(pageSize));
		params.put(PAGE_NUM,String.valueOf(pageNum));

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<SpecialOrderHistoryResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.SPECIAL_ORDER_HISTORY_URL,
				SpecialOrderHistoryResponse.class,
				new Response.Listener<SpecialOrderHistoryResponse>() {
					@Override
					public void onResponse(SpecialOrderHistoryResponse response) {
						EventBus.getDefault().post(new SpecialOrderHistoryEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getSpecialOrderHistoryAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SPECIAL_ORDER_HISTORY_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Sends an order id and action to remove a special order entry. A status code of "20" posts
	 * TokenExpiredEvent; anything else posts SpecialOrderRemoveSuccessEvent.
	 */
	public void removeSpecialOrderHistory(final String orderId,String userID,String action,String deviceID,String token,String currencyValue) {

		Map<String, String> params = new HashMap<>();

		params.put(ORDER_ID, orderId);
		// The action goes under the same "action" key that bag updates use.
		params.put(SHOPPING_BAG_ACTION, action);

		setupBasicAccountParams(deviceID, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<UpdateOrderStatusResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.SPECIAL_ORDER_HISTORY_REMOVE_ITEM_URL,
				UpdateOrderStatusResponse.class,
				new Response.Listener<UpdateOrderStatusResponse>() {
					@Override
					public void onResponse(UpdateOrderStatusResponse response) {
						if (response != null && TextUtils.equals(response.getStatusCode(), "20")) {
							EventBus.getDefault().post(new TokenExpiredEvent());
						} else {
							EventBus.getDefault().post(new SpecialOrderRemoveSuccessEvent(response));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "removeSpecialOrderHistory - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SPECIAL_ORDER_HISTORY_REMOVE_ITEM_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads held items with only the account keys and posts HoldItemEvent.
	 */
	public void getItemonHoldAsync(String userID, String token, String deviceId, String currencyValue) {

		Map<String, String> params = new HashMap<>();
		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<HoldItemsResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.ITEM_ON_HOLD_URL,
				HoldItemsResponse.class,
				new Response.Listener<HoldItemsResponse>() {
					@Override
					public void onResponse(HoldItemsResponse response) {
						EventBus.getDefault().post(new HoldItemEvent(response));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError ex) {
						ex.printStackTrace();
						RevolveLog.d(TAG, "getSpecialOrderHistoryAsync - onError " + ex.getMessage());
						EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.ITEM_ON_HOLD_URL, params));
					}
				}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Cancels a hold by holdID. A status code of "20" posts TokenExpiredEvent; otherwise
	 * CancelHoldItemEvent is posted.
	 */
	public void getCancelHoldItemAsync(String holdID,String userID,String token,String deviceId,String currencyValue,String action) {

		Map<String, String> params = new HashMap<>();
		params.put("holdID",holdID);
		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<CancelHoldItemResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.CANCEL_HOLD_ITEM_URL,
				CancelHoldItemResponse.class,
				new Response.Listener<CancelHoldItemResponse>() {
					@Override
					public void onResponse(CancelHoldItemResponse response) {
						if (response != null && TextUtils.equals(response.getStatusCode(), "20")) {
							EventBus.getDefault().post(new TokenExpiredEvent());
						} else {
							EventBus.getDefault().post(new CancelHoldItemEvent(response));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getCancelHoldItemAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.CANCEL_HOLD_ITEM_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	
	/**
	 * Requests the size distribution for a product code and posts SizeDistributionEvent.
	 */
	public void getSizeDistributionAsync(String productID,String userID,String token,String deviceId,String currencyValue) {

		Map<String, String> params = new HashMap<>();
		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);
		params.put(CODE,productID);

		Request<SizeDistributionResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.GET_SIZE_DISTRIBUTION_URL,
				SizeDistributionResponse.class,
				new Response.Listener<SizeDistributionResponse>() {
					@Override
					public void onResponse(SizeDistributionResponse response) {
						EventBus.getDefault().post(new SizeDistributionEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getCancelHoldItemAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_SIZE_DISTRIBUTION_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Requests the labelled size distribution. It posts the same SizeDistributionEvent type as
	 * getSizeDistributionAsync, so a subscriber cannot tell the two apart from the event type.
	 */
	public void getSizeDistributionWithLabelAsync(final String productID,String userID,String token,String deviceId,String currencyValue) {

		Map<String, String> params = new HashMap<>();
		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);
		params.put(CODE,productID);

		Request<SizeDistributionResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.GET_SIZE_DISTRIBUTION_WITH_LABEL_URL,
				SizeDistributionResponse.class,
				new Response.Listener<SizeDistributionResponse>() {
					@Override
					public void onResponse(SizeDistributionResponse response) {
						EventBus.getDefault().post(new SizeDistributionEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getSizeDistributionWithLabelAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_SIZE_DISTRIBUTION_WITH_LABEL_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Asks whether the current token is valid and posts CheckTokenForPDF, CheckTokenForBag or
	 * CheckTokenForAccountSettings depending on fromScreen.
	 */
	public void checkTokenStatus(String deviceID,String token, String userID, String currencyValue, final ScreenNameEnum fromScreen) {

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceID, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.CHECK_TOKEN_STATUS_URL,
				GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
						// Only three screen values are handled. Any other ScreenNameEnum value
						// receives the response but posts nothing.
						switch (fromScreen){
							case FromPDF:
								EventBus.getDefault().post(new CheckTokenForPDF(response));
								break;
							case FromMyBag:
								EventBus.getDefault().post(new CheckTokenForBag(response));
								break;
							case FromAccountSetting:
								EventBus.getDefault().post(new CheckTokenForAccountSettings(response));
								break;
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "checkTokenStatusAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.CHECK_TOKEN_STATUS_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Adds the shared keys. The device id is always written; user id, token, currency, advertising
	 * id and country code are written only when non-empty; the app version literal is always
	 * written. Because most callers run this after their own puts, any same-named key put earlier
	 * is replaced.
	 */
	private void setupBasicAccountParams(String deviceID, String token, String userID, String currencyValue, String countryCode, Map<String, String> params) {
		params.put(DEVICE_ID, deviceID);

		if(!TextUtils.isEmpty(userID)){
			params.put(USER_ID, userID);
		}

		if(!TextUtils.isEmpty(token)){
			params.put(TOKEN, token);
		}

		if(!TextUtils.isEmpty(currencyValue)){
			params.put(CURRENCY, currencyValue);
		}

		// The advertising id is read from PreferencesManager on each call, not passed in. An empty
		// id leaves the idfa key out.
		if(!TextUtils.isEmpty(PreferencesManager.getInstance().getAAID())){
			params.put(IDFA, PreferencesManager.getInstance().getAAID());
		}

		params.put("appVersion", "6.12.0");

		// An empty country code leaves any countryCode already in the map intact. Callers rely on
		// this to keep their own value.
		if(!TextUtils.isEmpty(countryCode)){
			params.put(COUNTRY_CODE, countryCode);
		}
	}

	/**
	 * Loads the store credit balance. A status code of "20" posts TokenExpiredEvent; otherwise
	 * StoreCreditBalanceEvent is posted.
	 */
	public void getStoreCreditBalance(String deviceID, String token, String userID, String currencyValue) {

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceID, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<StoreCreditBalanceResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.GET_STORE_CREDIT_CODE_URL,
				StoreCreditBalanceResponse.class,
				new Response.Listener<StoreCreditBalanceResponse>() {
					@Override
					public void onResponse(StoreCreditBalanceResponse storeCreditBalanceResponse) {
						if (storeCreditBalanceResponse != null && TextUtils.equals(storeCreditBalanceResponse.getStatusCode(), "20")) {
							EventBus.getDefault().post(new TokenExpiredEvent());
						} else {
							EventBus.getDefault().post(new StoreCreditBalanceEvent(storeCreditBalanceResponse));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getStoreCreditBalance - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_STORE_CREDIT_CODE_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads the user's gift certificates and posts GiftCertificateEvent.
	 */
	public void getGiftCertificates(String deviceID, String token, String userID, String currencyValue) {

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceID, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<GiftCertificateResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.GET_GIFT_CERTIFICATE,
				GiftCertificateResponse.class,
				new Response.Listener<GiftCertificateResponse>() {
					@Override
					public void onResponse(GiftCertificateResponse giftCertResponse) {
						EventBus.getDefault().post(new GiftCertificateEvent(giftCertResponse));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getGiftCertificates - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_GIFT_CERTIFICATE, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Adds or edits a gift certificate in the bag, with the mode given by action, and posts
	 * AddGiftCertToBagEvent.
	 */
	public void saveGiftCertificate(String deviceId, String token, String code, String receipient,
		String msg, String userID, String currencyValue, String serialNo, String action) 
		{

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);
		
		params.put("code", code);
		// The recipient is sent only when non-empty. The message is sent even when null or empty.
		if(!TextUtils.isEmpty(receipient))
		{
		 params.put("recip", receipient);
		}
		params.put(MESSAGE, msg);
		params.put("mode", action);
		
		// egcId is added whenever serialNo is non-null, so an empty serial is still sent, unlike
		// the empty-string checks used elsewhere.
		if(serialNo != null)
		{
		 params.put("egcId", serialNo);
		}
	
		Request<AddGiftCertToBagResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.SAVE_GIFT_CERTIFICATE,
				AddGiftCertToBagResponse.class,
				new Response.Listener<AddGiftCertToBagResponse>() {
					@Override
					public void onResponse(AddGiftCertToBagResponse giftCertResponse) {
						EventBus.getDefault().post(new AddGiftCertToBagEvent(giftCertResponse));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "saveGiftCertificate - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SAVE_GIFT_CERTIFICATE, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads the currencies for a country and posts CurrencyListEvent. The country is put first and
	 * an empty country code is handed to setupBasicAccountParams, so the requested country is not
	 * replaced by the stored one.
	 */
	public void getCurrencyListAsync(String deviceId, String token, String userID, String countryCode) {

		Map<String, String> params = new HashMap<>();
		params.put(COUNTRY_CODE, countryCode);

		// The currency sent is the stored preference.
		setupBasicAccountParams(deviceId, token, userID, PreferencesManager.getInstance().getCurrencyValue(), "", params);

		Request<CurrencyData[]> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.GET_CURRENCY_LIST,
				CurrencyData[].class,
				new Response.Listener<CurrencyData[]>() {
					@Override
					public void onResponse(CurrencyData[] response) {
						EventBus.getDefault().post(new CurrencyListEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getCurrencyListAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_CURRENCY_LIST, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads the country list with the stored currency and country and posts CountryListEvent.
	 */
	public void getCountryListAsync(String deviceId, String token, String userID) {

		Map<String, String> params = new HashMap<>();
		setupBasicAccountParams(deviceId, token, userID, PreferencesManager.getInstance().getCurrencyValue() , PreferencesManager.getInstance().getCountryCode(), params);

		Request<CountryListResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.GET_COUNTRY_LIST,
				CountryListResponse.class,
				new Response.Listener<CountryListResponse>() {
					@Override
					public void onResponse(CountryListResponse response) {
						EventBus.getDefault().post(new CountryListEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getCountryListAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_COUNTRY_LIST, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads user info and posts AppUserInfoEvent. Empty currency and country are passed, so
	 * neither key is sent.
	 */
	public void getAppUserInfoAsync(String token,String deviceId,String userID,String currencyValue){

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, "" , "", params);

		Request<AppUserInfoResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.USER_INFO_URL,
				AppUserInfoResponse.class,
				new Response.Listener<AppUserInfoResponse>() {
					@Override
					public void onResponse(AppUserInfoResponse response) {
						EventBus.getDefault().post(new AppUserInfoEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getAppUserInfoAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.USER_INFO_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);

	}

	/**
	 * Loads wedding shop content with the account keys and posts WeddingShopEvent.
	 */
	public void getWeddingShopDataAsync(String token,String deviceId,String userID,String currencyValue){

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		Request<WeddingShopResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.WEDDING_SHOP_URL,
				WeddingShopResponse.class,
				new Response.Listener<WeddingShopResponse>() {
					@Override
					public void onResponse(WeddingShopResponse response) {
						EventBus.getDefault().post(new WeddingShopEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getAppUserInfoAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.WEDDING_SHOP_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);

	}

	/**
	 * Cancels one shipment by sending selected0=on with shipmentID0. A status code of "20" posts
	 * TokenExpiredEvent; otherwise CancelOrderEvent is posted.
	 */
	public void cancelOrderAsync(String token,String deviceId,String userID,String currencyValue,String shipmentId) {
		Map<String, String> params = new HashMap<>();
		params.put(SELECTED, "on");
		params.put(SHIPMENTID, shipmentId);

		setupBasicAccountParams(deviceId, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.CANCEL_ORDER,
				GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
						if (response != null && TextUtils.equals(response.getStatusCode(), "20")) {
							EventBus.getDefault().post(new TokenExpiredEvent());
						} else {
							EventBus.getDefault().post(new CancelOrderEvent(response));
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "cancelOrderAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.CANCEL_ORDER, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads the side bar categories and posts DeeplinkCategoryEvent when isFromDeepLink is set,
	 * otherwise SideBarListEvent with the two display flags.
	 */
	public void getSideBarListAsync(String deviceId,String token,String userID, String currencyValue, final boolean refreshSideBar, final boolean shouldShowSidebarMenu, final boolean isFromDeepLink) {
		Map<String, String> params = new HashMap<>();

		String countryCode = "";
		// A logged-in user sends no countryCode, since the empty value makes
		// setupBasicAccountParams skip the key. Guests send the stored country.
		if (PreferencesManager.getInstance().isUserLoggedIn()) {
			countryCode = "";
		}
		else {
			countryCode = PreferencesManager.getInstance().getCountryCode();
		}

		setupBasicAccountParams(deviceId, token, userID, currencyValue , countryCode, params);

		final String url = PreferencesManager.getInstance().getBaseURL() + Constants.SIDE_BAR;

		Request<SideBarResponse> request = new JsonResponseRequest<>(url,SideBarResponse.class,
				new Response.Listener<SideBarResponse>() {
					@Override
					public void onResponse(SideBarResponse response) {
						if (isFromDeepLink) {
							EventBus.getDefault().post(new DeeplinkCategoryEvent(response));
						}
						else {
							EventBus.getDefault().post(new SideBarListEvent(response, refreshSideBar, shouldShowSidebarMenu));
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getCategoryListAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, url, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads the list of return reasons and posts ReturnReasonsEvent.
	 */
	public void getReturnReasonsAsync(String token,String deviceId, String userID, String currencyValue) {
		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		Request<ReturnReasonsResponse[]> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.RETURN_REASONS_URL,
				ReturnReasonsResponse[].class,
				new Response.Listener<ReturnReasonsResponse[]>() {
					@Override
					public void onResponse(ReturnReasonsResponse[] response) {
						EventBus.getDefault().post(new ReturnReasonsEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getReturnReasonsAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.RETURN_REASONS_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Files a return for one shipment with invoice, reason0 and shipmentID0, plus guestToken when
	 * non-empty. A status code of "20" posts TokenExpiredEvent; otherwise ReturnEvent is posted.
	 */
	public void returnAsync(String invoice, String reason, String shipmentIDO, String token, String deviceId, String userID, String currencyValue, String guestToken) {
		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

			params.put(INVOICE, invoice);
		params.put(REASONS, reason);
		params.put(SHIPMENTID, shipmentIDO);

		if(!TextUtils.isEmpty(guestToken)){
			params.put(GUEST_TOKEN, guestToken);
		}

		Request<ManageFavoriteResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.RETURN_URL,
				ManageFavoriteResponse.class,
				new Response.Listener<ManageFavoriteResponse>() {
					@Override
					public void onResponse(ManageFavoriteResponse response) {
						if (response != null && TextUtils.equals(response.getStatusCode(), "20")) {
							EventBus.getDefault().post(new TokenExpiredEvent());
						} else {
							EventBus.getDefault().post(new ReturnEvent(response));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "returnAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.RETURN_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Requests an exchange to a new size with invoice, size, shipmentId and code, plus guestToken
	 * when non-empty. A status code of "20" posts TokenExpiredEvent; otherwise ExchangeEvent is
	 * posted.
	 */
	public void exchangeAsync(String orderInvoice,String selectedSize,String shipmentId,String token,String deviceID,String userID,String currencyValue,String guestToken,String productCode) {
		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceID, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		params.put(INVOICE, orderInvoice);
		params.put(SIZE, selectedSize);
		params.put(SHIPMENT_ID, shipmentId);
		params.put(CODE, productCode);

		if(!TextUtils.isEmpty(guestToken)){
			params.put(GUEST_TOKEN, guestToken);
		}

		Request<ExchangeResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.EXCHANGE_URL,
				ExchangeResponse.class,
				new Response.Listener<ExchangeResponse>() {
					@Override
					public void onResponse(ExchangeResponse response) {
						if (response != null && TextUtils.equals(response.getStatusCode(), "20")) {
							EventBus.getDefault().post(new TokenExpiredEvent());
						} else {
							EventBus.getDefault().post(new ExchangeEvent(response));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "exchangeAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.EXCHANGE_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Starts a buy-now for one code and size and posts SettingsSuccessEvent, the same event type
	 * used by clearOldFavoriteItemsAsync and getWeChatData.
	 */
	public void buyNowAsync(String deviceID,String code,String size,String token,String userID,String currencyValue,String dept) {

		Map<String, String> params = new HashMap<>();
		setupBasicAccountParams(deviceID, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		params.put(BUY_NOW_CODE,code);
		params.put(BUY_NOW_SIZE,size);

		RevolveCategoryEnum revolveCategoryEnum;

		revolveCategoryEnum = PreferencesManager.getInstance().getRevolveCategory();

		// The dept string overrides the stored category only when it names a constant, and the
		// choice is then mapped through setupGender under dept.
		if ((!TextUtils.isEmpty(dept)) && (EnumUtils.isValidEnum(RevolveCategoryEnum.class, dept))) {
			revolveCategoryEnum = RevolveCategoryEnum.valueOf(dept);
		}
		setupGender(revolveCategoryEnum, params, DEPT);


		final Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.BUY_NOW_URL,
				GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
						EventBus.getDefault().post(new SettingsSuccessEvent(response));

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "buyNowAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.BUY_NOW_URL, params));
			}
		}, params,Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);

	}

	/**
	 * Asks the server to clear old favorites and posts SettingsSuccessEvent on success.
	 */
	public void clearOldFavoriteItemsAsync(String userID, String token, String deviceId, String currencyValue) {

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		final Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.FAVORITES_CLEAR_OLD_URL,
				GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
						EventBus.getDefault().post(new SettingsSuccessEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "clearOldFavoriteItemsAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.FAVORITES_CLEAR_OLD_URL, params));
			}
		}, params,Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);

	}

	/**
	 * Loads one order's full details by invoice number. A status code of "20" posts
	 * TokenExpiredEvent; otherwise FullOrderHistoryDetailsEvent is posted.
	 */
	public void getFullOrderHistoryAsync(String userID, String deviceID, String token, String currencyValue, String invoiceNumber) {
		Map<String, String> params = new HashMap<>();
		params.put(INVOICE_NO, invoiceNumber);

		setupBasicAccountParams(deviceID, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		final Request<FullOrderHistoryDetailsResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.FULL_ORDER_HISTORY_URL,
				FullOrderHistoryDetailsResponse.class,
				new Response.Listener<FullOrderHistoryDetailsResponse>() {
					@Override
					public void onResponse(FullOrderHistoryDetailsResponse response) {
						if (response != null && TextUtils.equals(response.getStatusCode(), "20")) {
							EventBus.getDefault().post(new TokenExpiredEvent());
						} else {
							EventBus.getDefault().post(new FullOrderHistoryDetailsEvent(response));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getFullOrderHistoryAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.FULL_ORDER_HISTORY_URL, params));
			}
		}, params,Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Loads complete-the-look items for a product. The department string goes under dept
	 * unchanged, and the result is tagged completeTheLook.
	 */
	public void getCompleteTheLookAsync(String deviceID, String code,String department,
												String token, String userID, String currencyValue, final boolean isFromProductAddedToBag) {

		Map<String, String> params = new HashMap<>();
		params.put(SITE_FLAG, "R");
		params.put(PRODUCT_CODE, code);
		params.put(DEPT, department);

		setupBasicAccountParams(deviceID, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<CompleteTheLookResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.COMPLETE_THE_LOOK_URL,
				CompleteTheLookResponse.class,
				new Response.Listener<CompleteTheLookResponse>() {
					@Override
					public void onResponse(CompleteTheLookResponse response) {

						// From add-to-bag, a plain CompleteTheLookFromAddToBagEvent is posted.
						// Otherwise the event is posted sticky, so EventBus keeps the last one and
						// hands it to subscribers that register later.
						if(isFromProductAddedToBag){
							EventBus.getDefault().post(new CompleteTheLookFromAddToBagEvent(response, ProductRecommendationEnum.completeTheLook));
						}else{
							EventBus.getDefault().postSticky(new CompleteTheLookEvent(response, ProductRecommendationEnum.completeTheLook));
						}


					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "CompleteTheLookAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.COMPLETE_THE_LOOK_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Loads related items for a product, with the department under d rather than dept. It posts a
	 * non-sticky CompleteTheLookEvent tagged youMayAlsoLike, so subscribers tell the lists apart
	 * by the enum.
	 */
	public void getYouMayAlsoLikeAsync(String deviceID, String code,String department,
										String token, String userID, String currencyValue) {

		Map<String, String> params = new HashMap<>();
		params.put(SITE_FLAG, "R");
		params.put(PRODUCT_CODE, code);
		params.put(DEP, department);

		setupBasicAccountParams(deviceID, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<CompleteTheLookResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.YOU_MAY_ALSO_LIKE_URL,
				CompleteTheLookResponse.class,
				new Response.Listener<CompleteTheLookResponse>() {
					@Override
					public void onResponse(CompleteTheLookResponse response) {
						EventBus.getDefault().post(new CompleteTheLookEvent(response, ProductRecommendationEnum.youMayAlsoLike));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "YouMayAlsoLikeAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.YOU_MAY_ALSO_LIKE_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Loads recently viewed items with no product code. It posts CompleteTheLookEvent tagged
	 * recentlyViewed.
	 */
	public void getRecentlyViewedAsync(String deviceID,String department,
										String token, String userID, String currencyValue) {

		Map<String, String> params = new HashMap<>();
		params.put(SITE_FLAG, "R");
		params.put(DEP, department);

		setupBasicAccountParams(deviceID, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<CompleteTheLookResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.RECENTLY_VIEWED_URL,
				CompleteTheLookResponse.class,
				new Response.Listener<CompleteTheLookResponse>() {
					@Override
					public void onResponse(CompleteTheLookResponse response) {
						EventBus.getDefault().post(new CompleteTheLookEvent(response, ProductRecommendationEnum.recentlyViewed));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "RecentlyViewedAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.RECENTLY_VIEWED_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads beauty videos for a product and posts BeautyVideoEvent.
	 */
	public void getVideoCarouselAsync(String deviceId, String code, String department,
									  String token, String userID, String currencyValue) {

		Map<String, String> params = new HashMap<>();
		params.put(SITE_FLAG, "R");
		params.put(PRODUCT_CODE, code);
		params.put(DEP, department);


		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<BeautyVideoResponse> request = new JsonResponseRequest<>(
				PreferencesManager.getInstance().getBaseURL() + Constants.BEAUTY_VIDEO_URL,
				BeautyVideoResponse.class,
				new Response.Listener<BeautyVideoResponse>() {
					@Override
					public void onResponse(BeautyVideoResponse response) {
						EventBus.getDefault().post(new BeautyVideoEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "VideoCarouselAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.BEAUTY_VIDEO_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Calls the caller-supplied URL as is, with key and source added only when non-empty, and
	 * posts VerifyHumanEvent. The error event reports that same URL.
	 */
	public void verifyHumanAsync(String deviceId, String userID, final String url, String token, String currency, String key, final String source) {
		Map<String, String> params = new HashMap<>();

		params.put("deviceType", ANDROID_PHONE);

		if(!TextUtils.isEmpty(key)){
			params.put("key",key);
		}
		if(!TextUtils.isEmpty(source)){
			params.put("source",source);
		}

		setupBasicAccountParams(deviceId, token, userID, currency, PreferencesManager.getInstance().getCountryCode(), params);

		Request<VerifyHumanResponse> request = new JsonResponseRequest<>(
				url,
				VerifyHumanResponse.class,
				new Response.Listener<VerifyHumanResponse>() {
					@Override
					public void onResponse(VerifyHumanResponse response) {
						EventBus.getDefault().post(new VerifyHumanEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "VerifyHumanAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, url, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * POSTs to SET_SELECTED_PREFERENCE and posts SetSelectedPreferenceDataEvent. The user id is
	 * put directly, and "" is passed to setupBasicAccountParams so it is not written again.
	 */
	public void getPreferences(String deviceId, String token, String userID) {

		Map<String, String> params = new HashMap<>();
		if(!TextUtils.isEmpty(userID)){
			params.put(USER_ID, userID);

		}
		setupBasicAccountParams(deviceId, token, "", PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(), params);

		Request<SelectedPreferenceData> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.SET_SELECTED_PREFERENCE,
				SelectedPreferenceData.class,
				new Response.Listener<SelectedPreferenceData>() {
					@Override
					public void onResponse(SelectedPreferenceData response) {
						EventBus.getDefault().post(new SetSelectedPreferenceDataEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, " getPreferencesAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SET_SELECTED_PREFERENCE, params));
			}
		}, params, Request.Method.POST);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * POSTs the chosen currency and country to UPDATE_PREFERENCE and posts UpdatePreferencesEvent.
	 * Empty user id, currency and country are passed to setupBasicAccountParams so the values put
	 * above stay in place.
	 */
	public void updatePreferences(String deviceId, String token, String userID, String selectedCountryCode, final String selectedCurrency) {

		Map<String, String> params = new HashMap<>();
		params.put(CURRENCY, selectedCurrency);
		params.put(COUNTRY_CODE, selectedCountryCode);

		if(!TextUtils.isEmpty(userID)){
			params.put(USER_ID, userID);

		}
		setupBasicAccountParams(deviceId, token, "", "" , "", params);

		Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.UPDATE_PREFERENCE,
				GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
						EventBus.getDefault().post(new UpdatePreferencesEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, " updateCurrencyAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.UPDATE_PREFERENCE, params));
			}
		}, params, Request.Method.POST);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads a guest order from a caller-supplied URL after Utilities.getURLwithSchemeHostPath,
	 * with no user id, and posts TrackOrderDetail. The error event names ORDER_HISTORY_GUEST_URL
	 * rather than the URL actually used.
	 */
	public void getOrderHistoryGuestAsync(String deviceID, String token, String currencyValue, String url) {
		Map<String,String> params = new HashMap<>();
		String finalUrl = Utilities.getURLwithSchemeHostPath(url);

		params.put(DEVICE_TYPE, ANDROID_PHONE);

		setupBasicAccountParams(deviceID, token, "", currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<FullOrderHistoryDetailsResponse> request = new JsonResponseRequest<>(finalUrl,FullOrderHistoryDetailsResponse.class,
				new Response.Listener<FullOrderHistoryDetailsResponse>() {
					@Override
					public void onResponse(FullOrderHistoryDetailsResponse response) {
						EventBus.getDefault().post(new TrackOrderDetail(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getGuestInvoiceDetailsAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.ORDER_HISTORY_GUEST_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Adds or removes a favorite designer with action_T. The designer text is appended to the URL
	 * after an ampersand, and AddDesignerFavEvent echoes that same text back.
	 */
	public void getFavAsync(String deviceID, String token, String userID, String currencyValue, final String favDesginer,String action) {
		Map<String,String> params = new HashMap<>();
		String finalUrl = Utilities.getURLwithSchemeHostPath(PreferencesManager.getInstance().getBaseURL() + Constants.FAVORITES_ADD ).concat("&"+favDesginer);

		params.put("action_T", action);
		// addDeptParam adds d and mensBrand only for the womens and mens constants. Other stored
		// categories send neither key.
		addDeptParam(params);

		setupBasicAccountParams(deviceID, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<GenericSuccessResponse> request = new JsonResponseRequest<>(finalUrl,GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
						EventBus.getDefault().post(new AddDesignerFavEvent(response,favDesginer));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getFavDesginerAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, PreferencesManager.getInstance().getBaseURL() + Constants.FAVORITES_ADD, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads EU country data as a string array and posts EUCOuntriesEvent with isCodeList.
	 */
	public void getEUCountries(String token, String deviceId, String userID, String currencyValue, final boolean isCodeList) {

		Map<String, String> params = new HashMap<>();

		// countryCode "true" is added only when isCodeList is set, and the same flag is
		// returned in EUCOuntriesEvent.
		if (isCodeList) {
			params.put("countryCode", "true");
		}

		// With isCodeList set, an empty country is passed so the "true" value put above survives.
		// Otherwise the stored country code is sent.
		setupBasicAccountParams(deviceId, token, userID, currencyValue , isCodeList ? "" : PreferencesManager.getInstance().getCountryCode(), params);

		Request<String[]> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.EU_COUNTRY_URL,
				String[].class,
				new Response.Listener<String[]>() {
					@Override
					public void onResponse(String[] response) {
						EventBus.getDefault().post(new EUCOuntriesEvent(response, isCodeList));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getEUCountriesAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, PreferencesManager.getInstance().getBaseURL()  +Constants.EU_COUNTRY_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Emails the favorites list to a recipient and posts ShareFavEvent. recepientEmail must be
	 * non-null because replace is called on it.
	 */
	public void shareFavByEmail(String token, String deviceId, String userID, String currencyValue, String recepientEmail) {
		Map<String, String> params = new HashMap<>();

		// Every "%20" is deleted rather than decoded, so "first%20last" becomes "firstlast".
		params.put(RECEIPIENT_EMAIL, recepientEmail.replace("%20",""));

		setupBasicAccountParams(deviceId, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.SEND_MY_FAV_URL,
				GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
						EventBus.getDefault().post(new ShareFavEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "share Fav Email - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, PreferencesManager.getInstance().getBaseURL() + Constants.SEND_MY_FAV_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads a designer-style list from hrefLink and posts DesignerDataEvent, the same event type
	 * getDesignerListAsync posts.
	 */
	public void getBeautyListAsync(String deviceId, final String hrefLink, String token, String userID, String currencyValue, final boolean shouldRefreshScreen) {
		final Map<String, String> params = new HashMap<>();

		addDeptParam(params);

		setupBasicAccountParams(deviceId, token, userID, currencyValue,
				PreferencesManager.getInstance().getCountryCode(), params);


		// The appended text starts with an ampersand, so it joins a query only when hrefLink
		// already carries one.
		Request<DesignerResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL()
				+ hrefLink + "&deviceType=revolveandroidphone",
				DesignerResponse.class,
				new Response.Listener<DesignerResponse>() {
					@Override
					public void onResponse(DesignerResponse response) {
						EventBus.getDefault().post(new DesignerDataEvent(response, shouldRefreshScreen));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getDesignerListAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, PreferencesManager.getInstance().getBaseURL() + hrefLink, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads review confirmation messages with the stored currency and country and posts
	 * ReviewConfirmEvent.
	 */
	public void getReviewConfirmationMessages(String deviceID,String token,String userID) {

		Map<String, String> params = new HashMap<>();
		setupBasicAccountParams(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(), params);

		Request<ReviewConfirmationResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.REVIEW_MSG_URL,
				ReviewConfirmationResponse.class,
				new Response.Listener<ReviewConfirmationResponse>() {
					@Override
					public void onResponse(ReviewConfirmationResponse response) {
						EventBus.getDefault().post(new ReviewConfirmEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "Review Confirm - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.REVIEW_MSG_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Installs the consent cookies first, then loads analytics data, posting
	 * AnalyticsCustomerCareEvent when isFromCustomerCare is set, otherwise AnalyticsEvent.
	 */
	public void getAnalyticsData(String deviceID, String token, String userID, String currencyValue, final boolean isFromCustomerCare) {

		// Runs before the request is built so the process-wide CookieHandler is already in place
		// when the request is sent.
		setCookie();
		Map<String, String> params = new HashMap<>();
		setupBasicAccountParams(deviceID, token , userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<AnalyticsResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.ANALYTICS_API,
				AnalyticsResponse.class,
				new Response.Listener<AnalyticsResponse>() {
					@Override
					public void onResponse(AnalyticsResponse response) {
						if (isFromCustomerCare) {
							EventBus.getDefault().post(new AnalyticsCustomerCareEvent(response));
						} else {
							EventBus.getDefault().post(new AnalyticsEvent(response));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "Analytics Data- onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.ANALYTICS_API, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Each enabled preference flag adds one cookie scoped to the analytics URI to a single fresh
	 * CookieManager, then installs that manager process-wide with CookieHandler.setDefault. With
	 * both flags off, nothing is changed.
	 */
	private void setCookie() {

		CookieManager manager=new CookieManager();
		if (PreferencesManager.getInstance().getAnalyticsDataCookie()) {
			HttpCookie httpCookie = new HttpCookie(CCPA_COOKIE,"true");
			httpCookie.setPath("/");
			// The manager was created a few lines above, so its store is empty here and the check
			// lets the cookie be added.
			if (manager.getCookieStore().getCookies().size()==0) {
				manager.getCookieStore().add(URI.create(PreferencesManager.getInstance().getBaseURL() + Constants.ANALYTICS_API), httpCookie);
			}
			// Each enabled branch installs the same manager again, so when both flags are on the
			// second call replaces the handler with the same object.
			CookieHandler.setDefault(manager);

			RevolveLog.d(TAG, "setCookie- Cookies " + manager.getCookieStore().getCookies().toString());
		}

		if (PreferencesManager.getInstance().getGoogleAnalyticsDataCookie()) {
			HttpCookie httpCookie = new HttpCookie(GOOGLE_ANALYTICS,"1");
			httpCookie.setPath("/");

			// HttpCookie equality compares name, domain and path. The other cookie has a different
			// name, so this one is still added next to it.
			if (!manager.getCookieStore().getCookies().contains(httpCookie)) {
				manager.getCookieStore().add(URI.create(PreferencesManager.getInstance().getBaseURL() + Constants.ANALYTICS_API), httpCookie);
			}
			CookieHandler.setDefault(manager);

			RevolveLog.d(TAG, "setCookie- Cookies " + manager.getCookieStore().getCookies().toString());
		}
	}

	/**
	 * Looks up payment status by invoice under the lowercase key invoicenum, which differs from
	 * INVOICE_NO. Token, user id, currency and country are read from PreferencesManager, and the
	 * result is posted as SettingsSuccessEvent.
	 */
	public void getWeChatData(String deviceID, String invoiceNum) {

		Map<String, String> params = new HashMap<>();
		params.put("invoicenum", invoiceNum);

		setupBasicAccountParams(deviceID, PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserID(), PreferencesManager.getInstance().getCurrencyValue() , PreferencesManager.getInstance().getCountryCode(), params);

		Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.GET_WECHAT_STATUS,
				GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
						EventBus.getDefault().post(new SettingsSuccessEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "WeChat Data- onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_WECHAT_STATUS, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Sends the given value under shipmentID together with the stored account values and posts
	 * GetSizesColorEvent.
	 */
	public void getSizesColors(String userID, String deviceID, String token, String currencyValue, String invoiceNumber) {

		Map<String, String> params = new HashMap<>();
		params.put("shipmentID", invoiceNumber);

		setupBasicAccountParams(deviceID, PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserID(), PreferencesManager.getInstance().getCurrencyValue() , PreferencesManager.getInstance().getCountryCode(), params);

		final Request<GetSizesColourResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.GET_SIZES_COLOURS,
				GetSizesColourResponse.class,
				new Response.Listener<GetSizesColourResponse>() {
					@Override
					public void onResponse(GetSizesColourResponse response) {
						EventBus.getDefault().post(new GetSizesColorEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "WeChat Data- onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_SIZES_COLOURS, params));
			}
		}, params,Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads the beauty reorder list, leaving pageNum out when it is 0, and posts
	 * BeautyReorderEvent.
	 */
	public void getBeautyReorderAsync(String userID, String token, String deviceId, String currencyValue, int pageNum) {

		Map<String, String> params = new HashMap<>();

		if(pageNum!=0){
			params.put(PAGE_NUM, String.valueOf(pageNum));
		}

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<BeautyReorderResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.BEAUTY_REORDER_URL,
				BeautyReorderResponse.class,
				new Response.Listener<BeautyReorderResponse>() {
					@Override
					public void onResponse(BeautyReorderResponse response) {
							EventBus.getDefault().post(new BeautyReorderEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getBeautyReorderAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.BEAUTY_REORDER_URL, params));
			}
		}, params,Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads favorite designers, with the stored category mapped by setupGender under d, and posts
	 * FavDesignerEvent.
	 */
	public void getFavDesignerData(String deviceID,String token,String userID,String currencyValue) {

		Map<String, String> params = new HashMap<>();
		setupGender(PreferencesManager.getInstance().getRevolveCategory(), params, GENDER);

		setupBasicAccountParams(deviceID, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		Request<FavoriteDesignerResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.FAV_DESIGNER_URL,
				FavoriteDesignerResponse.class,
				new Response.Listener<FavoriteDesignerResponse>() {
					@Override
					public void onResponse(FavoriteDesignerResponse response) {
						EventBus.getDefault().post(new FavDesignerEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getFavDesignerAsync - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.FAV_DESIGNER_URL, params));
			}
		}, params, Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Loads beauty recommendations with the account keys and posts BeautyRecommendationEvent.
	 */
	public void getBeautyRecommendations(String deviceId, String token, String userID, String currencyValue) {

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);

		Request<BeautyRecommendationResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.BEAUTY_REC,
				BeautyRecommendationResponse.class,
				new Response.Listener<BeautyRecommendationResponse>() {
					@Override
					public void onResponse(BeautyRecommendationResponse response) {
						EventBus.getDefault().post(new BeautyRecommendationEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getBeautyRecommendation - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.BEAUTY_REC, params));
			}
		}, params,Request.Method.GET);

		VolleyManager.getInstance().addToRequestQueue(request);

	}

	/**
	 * POSTs shipmentID to cancel a pending exchange and posts CancelExchangeEvent. There is no
	 * status-code check here.
	 */
	public void cancelExchange(String token, String deviceID, String userID, String currencyValue, String shipmentId) {
		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceID, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		params.put("shipmentID", shipmentId);

		Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.CANCEL_EXCHANGE,
				GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
						EventBus.getDefault().post(new CancelExchangeEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "getcancelExchange - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.CANCEL_EXCHANGE, params));
			}
		}, params, Request.Method.POST);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * POSTs code, size and serial to move a bag line into saved-for-later and posts
	 * BagToSaveEvent.
	 */
	public void moveBagToSaved(String deviceId, String token, String userID, String code, String size, String serialNumber, String currencyValue) {
		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		params.put(CODE, code);
		params.put(SIZE, size);
		params.put("serial", serialNumber);

		Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.BAG_TO_SAVED,
				GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
							EventBus.getDefault().post(new BagToSaveEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "moveBagToSaved - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.BAG_TO_SAVED, params));
			}
		}, params, Request.Method.POST);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * POSTs code, size and serial to drop a saved-for-later item and posts
	 * RemoveFromSaveForLaterEvent.
	 */
	public void removeFromSaveForLater(String code, String size, String serialNumber, String token, String currencyValue, String deviceId, String userID) {
		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		params.put(CODE, code);
		params.put(SIZE, size);
		params.put("serial", serialNumber);

		Request<RemoveFromSaveForLaterResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.REMOVE_FROM_SAVED_ITEM,
				RemoveFromSaveForLaterResponse.class,
				new Response.Listener<RemoveFromSaveForLaterResponse>() {
					@Override
					public void onResponse(RemoveFromSaveForLaterResponse response) {
						EventBus.getDefault().post(new RemoveFromSaveForLaterEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "moveBagToSaved - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.REMOVE_FROM_SAVED_ITEM, params));
			}
		}, params, Request.Method.POST);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * POSTs code, size and serial to move a saved item back into the bag and posts SaveToBagEvent.
	 */
	public void moveToBag(String code, String size, String serialNumber, String token, String currencyValue, String deviceID, String userID) {
		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceID, token, userID, currencyValue , PreferencesManager.getInstance().getCountryCode(), params);

		params.put(CODE, code);
		params.put(SIZE, size);
		params.put("serial", serialNumber);

		Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.SAVED_TO_BAG,
				GenericSuccessResponse.class,
				new Response.Listener<GenericSuccessResponse>() {
					@Override
					public void onResponse(GenericSuccessResponse response) {
						EventBus.getDefault().post(new SaveToBagEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "moveSavedToBag - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SAVED_TO_BAG, params));
			}
		}, params, Request.Method.POST);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * POSTs an edit to a saved or bag item and posts EditSaveEvent. qty and savedForLater are
	 * always sent, as text such as "2" and "true", while newSize is added only when non-empty.
	 */
	public void updateSaveForLaterProduct(String code, String size, String newSize, int quantity,
										  boolean saveForLater, String token, String currencyValue, String deviceId, String userID) {
		final Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, token, userID, currencyValue, PreferencesManager.getInstance().getCountryCode(), params);
		params.put(CODE, code);
		params.put(SIZE, size);

		if (!TextUtils.isEmpty(newSize)) {
			params.put("newSize", newSize);
		}
		params.put("qty", String.valueOf(quantity));
		params.put("savedForLater",String.valueOf(saveForLater));

		final Request<EditSaveResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.EDIT_SAVE_ITEM,
				EditSaveResponse.class,
				new Response.Listener<EditSaveResponse>() {
					@Override
					public void onResponse(EditSaveResponse response) {
						EventBus.getDefault().post(new EditSaveEvent(response));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				ex.printStackTrace();
				RevolveLog.d(TAG, "updateSaveForLater - onError " + ex.getMessage());
				EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.EDIT_SAVE_ITEM, params));
			}
		}, params, Request.Method.POST);

		VolleyManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Reports an engagement event with the stored account values plus screen, module, action,
	 * state, details and email. No success listener is given, so nothing is posted on success.
	 */
	public void logEventAsync(String deviceId, String email, String screen, String module, String action, String state, String details){

		Map<String, String> params = new HashMap<>();

		setupBasicAccountParams(deviceId, PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserID(), PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(), params);
		params.put("url",screen);
		params.put("module",module);
		params.put("action",action);
		params.put("state",state);
		params.put("details",details);
		// email is put after setupBasicAccountParams, so it is not replaced, and a null email is
		// stored as a null value.
		params.put("email",email);

		Request<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.LOG_ENGAGEMENT,

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError ex) {
						ex.printStackTrace();
						RevolveLog.d(TAG, "log engaement Async - onError " + ex.getMessage());

					}
				}, params);

		VolleyManager.getInstance().addToRequestQueue(request);
	}
}
