/*
 * Builds and drives the app's side drawer. On view creation, initialize() asks a
 * NavigationPresenter to build the menu, and the presenter reports back through the NavigationView
 * methods this fragment implements (showCategoryList, logoutSuccess and others). Those fill an
 * ExpandableListView through a NavigationDrawerAdapter. Group and child taps go into
 * handleOnItemClick, which matches the entry's display name or id against fixed strings. It then
 * swaps fragments in R.id.container via manageFragment, usually after clearing the back stack down
 * to the HomePageFragment entry. Several entry points rebuild categoryList from the presenter's
 * main menu and expand one section. The host activity must implement NavigationDrawerCallbacks and
 * OnLogoutListener, and must call setUp with its DrawerLayout and Toolbar, because most navigation
 * paths call drawerLayout.closeDrawers() directly.
 */
package com.valdetor.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidadvance.topsnackbar.TSnackbar;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.RevolveApplication;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.eventhandlers.ResetSideBarEvent;
import com.valdetor.data.eventhandlers.SetSideBarForFavorite;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.data.model.NavigationDrawerCategory;
import com.valdetor.domain.R;
import com.valdetor.domain.common.NotificationDeepLinkingEnum;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.NavigationPresenter;
import com.valdetor.views.NavigationDrawerCallbacks;
import com.valdetor.views.NavigationView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.NavigationDrawerAdapter;
import com.valdetor.views.listeners.OnLogoutListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment
				implements View.OnClickListener, NavigationView {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Text view at the top of the drawer that shows the sign-in text passed to showCategoryList.
	 * Taps on it are handled in onClick.
	 */
	CustomTextView sideBarWelcomeLayout;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Assigned only in setUp and null before that. closeDrawer guards against null, but the
	 * navigation helpers call closeDrawers() on it without a check.
	 */
	public DrawerLayout drawerLayout;
	private ExpandableListView drawerListView;
	/**
	 * Set in setUp by looking up the given fragment id in the activity's layout.
	 */
	public View fragmentContainerView;

	/**
	 * Last position passed to selectItem. onSaveInstanceState writes it out.
	 */
	private int currentSelectedPosition = 0;

	private NavigationDrawerCallbacks drawerCallbacks;

	/**
	 * The list the adapter currently shows. It is reassigned whenever the presenter hands back a
	 * main or expanded menu. The click listeners read this field at click time, so their positions
	 * always index the latest assignment.
	 */
	private List<NavigationDrawerCategory> categoryList;

	private NavigationDrawerAdapter categoryListAdapter;

	private NavigationPresenter navigationPresenter;

	/**
	 * Group most recently expanded, or -1 before any expansion. The list-replacing paths pass it
	 * to collapseGroup.
	 */
	private int expandedGroup = -1;

	/**
	 * Set by refreshSideBarByAPICall and consumed by whichever comes first: the next
	 * showCategoryList or the 8-second timeout. Clearing it makes the other one do nothing.
	 */
	private boolean pendingSidebarPointing;

	/**
	 * Expand flag saved for the deferred setSidebarPointingToLoyalty call.
	 */
	private boolean pendingExpandSideBar;

	/**
	 * Logout flag saved for the deferred setSidebarPointingToLoyalty call. When true, the deferred
	 * call points at new arrivals.
	 */
	private boolean pendingFromLogout;

	private OnLogoutListener logoutListener;

	/**
	 * Root view inflated in onCreateView. initialize() finds its child views here, and
	 * logoutSuccess uses it as the anchor for the top snackbar.
	 */
	private View drawerView;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		// onAttach has already run, so drawerCallbacks is set and the activity hears position 0.
		// drawerListView is still null here, so nothing is checked in the list.
		selectItem(0);

	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated(savedInstanceState);
		// Needed so that onOptionsItemSelected receives the toolbar's favorites and bag items.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the framework attaches the returned view. drawerView must
		// be assigned before initialize(), which looks up child views in it.
		drawerView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		// navigationPresenter must already exist from initializePresenter, because initialize()
		// calls createListForSideBar on it.
		initialize();
		return drawerView;

	}

	@Override
	void initializePresenter() {

		AccountManager accountManager = new AccountManager();
		ProductManager productManager = new ProductManager();

		// The presenter receives this fragment as its view, so its results return through the
		// NavigationView methods overridden here.
		navigationPresenter = new NavigationPresenter(Utilities.getDeviceId(getActivity()), getActivity(), this, accountManager, productManager);
		// Paired with unregisterEventBus in onDetach and onHiddenChanged.
		navigationPresenter.registerEventBus();
	}

	@Override
	void initialize() {

		// Records the screen with the crash, performance and analytics tools before any view work,
		// so a failure below still carries the screen name.
		Crashlytics.log(NavigationDrawerFragment.class.getName());
		NewRelic.setInteractionName(NavigationDrawerFragment.class.getName());
		GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
		googleAnalyticsLogEvents.sendScreenViewsToGA("NavigationDrawerScreen");
		// Find the list view
		drawerListView = (ExpandableListView) drawerView.findViewById(R.id.drawerList);
		sideBarWelcomeLayout  = (CustomTextView) drawerView.findViewById(R.id.TV_drawer_list);
		sideBarWelcomeLayout.setOnClickListener(this);

		// Starts the menu build. The menu is not drawn until the presenter calls back into
		// setMenuList through showCategoryList.
		navigationPresenter.createListForSideBar();

	}

	@Override
	public void onClick( View v ) {


		// Only the welcome text view is routed here.
		switch (v.getId()) {

			case R.id.TV_drawer_list:

				// Enters when the user is logged out, or when the text still reads the
				// sign-in/register label. Logged out with any text opens sign-up with
				// isFromAccountSetting false. Logged in with the label passes true. Logged in with
				// any other text skips navigation. The drawer closes in every case.
				if (!PreferencesManager.getInstance().isUserLoggedIn()
								|| sideBarWelcomeLayout.getText().toString()
								.equalsIgnoreCase(context.getString(R.string.nav_sign_in_register))){

					if (sideBarWelcomeLayout.getText().toString()
									.equalsIgnoreCase(context.getString(R.string.nav_sign_in_register)) && PreferencesManager.getInstance().isUserLoggedIn()) {
						navigateToSignUpScreen(((RevolveActivity) getActivity()).getCurrentFragmentById(), true);
					} else {
						navigateToSignUpScreen(((RevolveActivity) getActivity()).getCurrentFragmentById(), false);
					}

				}
				drawerLayout.closeDrawers();


				break;

			default:
				break;
		}
	}

	/**
	 * Navigation to home for a gender switch. The new category is stored and the home-refresh flag
	 * cleared before the action bar update and the new HomePageFragment.
	 */
	private void handleOnClick(RevolveCategoryEnum categoryEnum, boolean closeShouldRefreshSideBar) {

		PreferencesManager.getInstance().setRefreshHomeScreen(false);
		PreferencesManager.getInstance().setRevolveCategory(categoryEnum);
		((RevolveActivity) context).setUpdatedActionBar();
		navigateToHomeScreen(closeShouldRefreshSideBar);

	}


	/**
	 * The back stack is cleared to the HomePageFragment entry before the replace, so the new home
	 * screen does not stack on old entries. commitAllowingStateLoss lets this run after the
	 * activity has saved state, for example from the logout callback, at the cost that the
	 * transaction may be dropped on restore.
	 */
	private void navigateToHomeScreen( boolean shouldRefreshSideBar ) {

		clearBackStack(HomePageFragment.class.getName());
		getFragmentManager().beginTransaction()
						.replace(R.id.container, HomePageFragment.newInstance(null, "", null, shouldRefreshSideBar,
										false, false), HomePageFragment.class.getName())
						.commitAllowingStateLoss();


	}

	/**
	 * The drawer closes even when no navigation follows. A null current fragment, or one already
	 * of this type, leaves the screen as is.
	 */
	private void navigateToLikeShopScreen(Fragment currentFragment,String url) {

		drawerLayout.closeDrawers();
		if (currentFragment != null && !(currentFragment instanceof LikeShopFragment)) {
			clearBackStack(HomePageFragment.class.getName());
			manageFragment(LikeShopFragment.newInstance(url), LikeShopFragment.class.getName(),
							HomePageFragment.class.getName());
		}

	}

	/**
	 * The drawer closes first. Navigation is skipped if the gift-certificate screen is already
	 * showing or the current fragment is null.
	 */
	private void navigateToGiftCertificateScreen( Fragment currentFragment ) {

		drawerLayout.closeDrawers();
		if (currentFragment != null && !(currentFragment instanceof GiftCertificateFragment)) {
			clearBackStack(HomePageFragment.class.getName());
			manageFragment(GiftCertificateFragment.newInstance(false), GiftCertificateFragment.class.getName(), HomePageFragment.class.getName());
		}
	}

	/**
	 * Has no already-shown check of its own. The caller for -top-designers- checks before calling.
	 */
	private void navigateToDesignerList( String category ,String url) {

		drawerLayout.closeDrawers();
		clearBackStack(HomePageFragment.class.getName());
		manageFragment(TopDesignerSectionsFragment.newInstance(url, false), TopDesignerSectionsFragment.class.getName(), HomePageFragment
						.class.getName());
	}

	/**
	 * Deep-link variant. Unlike the drawer variant, it neither closes the drawer nor clears the
	 * back stack, and it passes the current fragment's class name to manageFragment instead of
	 * HomePageFragment's.
	 */
	private void navigateToDesignerList( Fragment currentFragment ) {

		if (currentFragment != null && !(currentFragment instanceof TopDesignerSectionsFragment)) {
			manageFragment(TopDesignerSectionsFragment.newInstance("", false), TopDesignerSectionsFragment.class.getName(), currentFragment
							.getClass().getName());
		}
	}

	private void navigateToProductList( NavigationDrawerCategory navigationDrawerCategory, int position, Fragment currentFragment ) {

		// If a product list with the same title, compared ignoring case, is already shown, the
		// drawer just closes and nothing is rebuilt.
		if (Utilities.isInstanceOf(ProductListFragment.class, currentFragment)
						&& getPLPTitle(navigationDrawerCategory) != null
						&& ((ProductListFragment) currentFragment).getScreenTitle() != null
						&& ((ProductListFragment) currentFragment).getScreenTitle()
						.equalsIgnoreCase(getPLPTitle(navigationDrawerCategory))) {
			drawerLayout.closeDrawers();
		} else {
			boolean shouldSocBackArrow = false;
			clearBackStack(HomePageFragment.class.getName());

			// Need to check if no sub cat present then close drawer.
			if (!navigationDrawerCategory.isShouldShowExpandIcon() && navigationDrawerCategory.getSubCategoryList() != null &&
							navigationDrawerCategory.getSubCategoryList().size() == 0) {
				drawerLayout.closeDrawers();
				setUnderline(navigationDrawerCategory);
				shouldSocBackArrow = true;
			}

			ProductListDTO productListDTO = new ProductListDTO();
			productListDTO.setCatId(navigationDrawerCategory.getCategoryId());
			productListDTO.setHref(navigationDrawerCategory.getHrefLink());
			// getPLPTitle dereferences the category name, so entries reaching here need a non-null
			// name. Example: parent id -new-category- and name Dresses gives "NEW: Dresses",
			// stored as "NEW: DRESSES".
			String categoryName = getPLPTitle(navigationDrawerCategory);
			productListDTO.setCatName(categoryName.toUpperCase(Locale.getDefault()));
			productListDTO.setSortBy("");
			productListDTO.setSelectedRefineItemsJson("");
			productListDTO.setParentCatId("");

			// The second newInstance argument is true when either the parent id or the entry's own
			// id is -top-sale page- or -new-category-, and false otherwise.
			if (navigationDrawerCategory.getParentId() != null && (navigationDrawerCategory.getParentId().equalsIgnoreCase("-top-sale page-") ||
							navigationDrawerCategory.getParentId().equalsIgnoreCase("-new-category-")) || (navigationDrawerCategory
							.getCategoryId() != null && (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-sale page-") ||
							navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-new-category-")))) {
				manageFragment(ProductListFragment.newInstance(productListDTO, true, shouldSocBackArrow, false),
								ProductListFragment.class.getName(), HomePageFragment.class.getName());
			} else {
				manageFragment(ProductListFragment.newInstance(productListDTO, false, shouldSocBackArrow, false),
								ProductListFragment.class.getName(), HomePageFragment.class.getName());
			}

		}
	}

	/**
	 * Chooses the title in three steps. A parent id of -new-category- or -new-arrival dates- gives
	 * "NEW: name". Otherwise a non-empty parent name gives "Parent: name". Otherwise the title is
	 * the bare name. The "ALL" test runs on the upper-cased name, so any name containing "all" in
	 * any case skips both prefixes, for example "View All" stays "View All".
	 */
	private String getPLPTitle( NavigationDrawerCategory navigationDrawerCategory ) {

		String pLPTitle = "";
		String categoryName = navigationDrawerCategory.getCategoryName().toUpperCase();
		if (navigationDrawerCategory.getParentId() != null && (navigationDrawerCategory.getParentId().equalsIgnoreCase("-new-category-") ||
						navigationDrawerCategory.getParentId().equalsIgnoreCase("-new-arrival dates-")) && !categoryName.contains("ALL")) {
			pLPTitle += "NEW: " + navigationDrawerCategory.getCategoryName();
		} else if (!TextUtils.isEmpty(navigationDrawerCategory.getParentName()) && !categoryName.contains("ALL")) {
			pLPTitle += navigationDrawerCategory.getParentName() + ": " + navigationDrawerCategory.getCategoryName();
		} else {
			pLPTitle += navigationDrawerCategory.getCategoryName();

		}
		return pLPTitle;
	}

	@Override
	public void showCategoryList( List<NavigationDrawerCategory> categoryList, int cardCount, List<NavigationDrawerCategory>
					revolveCategoryList, String loginSignInText ) {

		// The menu must be set before a pending pointing runs, because setSidebarPointingToLoyalty
		// calls notifyChange on the adapter that setMenuList creates on first use.
		revolveList = revolveCategoryList;
		setSignUpTextAndEnableButton(loginSignInText);
		setMenuList(categoryList, cardCount);
		// Clearing the flag here makes the 8-second fallback in refreshSideBarByAPICall do
		// nothing.
		if (pendingSidebarPointing) {
			pendingSidebarPointing = false;
			setSidebarPointingToLoyalty(pendingExpandSideBar, pendingFromLogout);
		}
	}

	/**
	 * Replaces the shown list with a pre-expanded one. The Womens/womens category expands the
	 * main-menu entry at index 1. Any other category looks up the -c-mens- entry, expands it, then
	 * expands index 2 of the resulting list. If -c-mens- is absent, the unexpanded main menu is
	 * shown.
	 */
	private void setSideBarToPointNewArrivals() {

		//Fetching complete menu list to make the submenu list for new arrivals.
		//getMainMenuList will return the complete list till expanding.

		categoryList = navigationPresenter.getMainMenuList();

		if (PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.Womens) ||
						PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.womens)) {
			categoryList = navigationPresenter.getSubCategoryList(1, categoryList);
		} else { // For Mens
			for (int menuIndex = 0; menuIndex < categoryList.size(); menuIndex++) {
				if (!TextUtils.isEmpty(categoryList.get(menuIndex).getCategoryId()) && categoryList.get(menuIndex).getCategoryId()
								.equalsIgnoreCase("-c-mens-")) {

					categoryList = navigationPresenter.getSubCategoryList(menuIndex, categoryList);
					categoryList = navigationPresenter.getSubCategoryList(2, categoryList);
					break;
				}
			}
		}

		categoryListAdapter.notifyChange(categoryList);

	}

	/**
	 * Expands the -c-beauty-- entry of the main menu. If no entry has that id, the plain main menu
	 * is shown.
	 */
	private void setSideBarToPointBeauty() {

		categoryList = navigationPresenter.getMainMenuList();

		for (int menuIndex = 0; menuIndex < categoryList.size(); menuIndex++) {
			if (!TextUtils.isEmpty(categoryList.get(menuIndex).getCategoryId()) && categoryList.get(menuIndex).getCategoryId()
							.equalsIgnoreCase("-c-beauty--")) {

				categoryList = navigationPresenter.getSubCategoryList(menuIndex, categoryList);
				break;
			}
		}

		categoryListAdapter.notifyChange(categoryList);
	}

	@Override
	public void updateCounts() {

		RevolveLog.d("Revolve", "updateCounts called");
		// Entries are matched by display name against string resources, and their counts are set
		// in place. notifyDataSetChanged is therefore enough to redraw them. Unlike
		// updateCurrencyValue, this needs a non-null adapter.
		for (NavigationDrawerCategory navigationDrawerCategory : categoryListAdapter.getData()) {

			if (TextUtils.equals(navigationDrawerCategory.getCategoryName(), getActivity().getString(R.string.nav_my_favorites))) {
				navigationDrawerCategory.setCategoryCount(PreferencesManager.getInstance().getMyFavoriteCount());
			} else if (TextUtils.equals(navigationDrawerCategory.getCategoryName(), getActivity().getString(R.string.nav_my_inbox))) {
				navigationDrawerCategory.setCategoryCount(PreferencesManager.getInstance().getMyInboxCount());
			}
		}
		categoryListAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateCurrencyValue() {

		RevolveLog.d("Revolve", "updateCurrency called");

		// Does nothing until the adapter exists and holds data, so calls made before the first
		// menu arrives are dropped.
		if (categoryListAdapter != null && !categoryListAdapter.getData().isEmpty()) {
			for (NavigationDrawerCategory navigationDrawerCategory : categoryListAdapter.getData()) {

				if (getActivity().getString(R.string.nav_currency).equalsIgnoreCase(navigationDrawerCategory.getCategoryName())) {
					navigationDrawerCategory.setCategoryValue(PreferencesManager.getInstance().getShortCurrencyDisplayValue());
				}
			}
			categoryListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void navigateToNotificationScreen( String screenName, String screenData, String screenTitle, String
					id ) {

		// valueOf is case-sensitive. An unknown or null screen name is ignored.
		NotificationDeepLinkingEnum notificationDeepLinkingEnum;
		try {
			notificationDeepLinkingEnum = NotificationDeepLinkingEnum.valueOf(screenName);
		} catch (IllegalArgumentException | NullPointerException e) {
			return;
		}
		// Read once and passed to each branch. Branches that call getClass() on it need it to be
		// non-null.
		Fragment currentFragment = ((RevolveActivity) context).getCurrentFragmentById();
		switch (notificationDeepLinkingEnum) {

			case shoppingbag:
				navigateToMyBagScreen(currentFragment);
				break;

			case pushsettings:
				navigateToPushSettingsScreen(currentFragment);
				break;

			case favorites:
				if (!Utilities.isInstanceOf(MyFavoriteFragment.class, currentFragment)) {
					manageFragment(MyFavoriteFragment.newInstance(false), MyFavoriteFragment.class.getName(), currentFragment.getClass().getName());
					// Lets event subscribers expand the side bar to the favorites section for the
					// stored category.
					EventBus.getDefault().post(new SetSideBarForFavorite(PreferencesManager.getInstance().getRevolveCategory()));
				}
				break;

			case designer:
				navigateToDesignerList(currentFragment);
				break;

			case hotlist:
				// Notifications without screenData are ignored. Otherwise screenData is used as
				// the hot-list href.
				if (!TextUtils.isEmpty(screenData)) {
					GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
					// The title is empty unless the stored category is Womens/womens or Mens/mens.
					String title = getHotListTile();
					navigateToHitHotListFragment(googleAnalyticsLogEvents, title, screenData, currentFragment);
				}

				break;

			case plp:

				// screenData here is a category id, looked up in navigateToPLPScreen.
				if (!TextUtils.isEmpty(screenData)) {
					navigateToPLPScreen(screenData, currentFragment);
				}

				break;


			case pdp:
				if (!TextUtils.isEmpty(screenData)) {
					navigateToProductDetailScreen(screenData, currentFragment);
				}
				break;

			case cpl:
				// Runs without an emptiness check. navigateToCPLPScreen upper-cases screenTitle,
				// so it needs a non-null title.
				navigateToCPLPScreen(screenData, screenTitle, id, currentFragment);
				break;

		}

	}

	private String getHotListTile() {

		String hotListTitle = "";
		// Enum constants are singletons, so == compares them correctly. Both spellings of each
		// category are accepted.
		if (PreferencesManager.getInstance().getRevolveCategory() == RevolveCategoryEnum.womens
						|| PreferencesManager.getInstance().getRevolveCategory() == RevolveCategoryEnum.Womens) {
			hotListTitle = getString(R.string.hot_list_womens_title);
		} else if (PreferencesManager.getInstance().getRevolveCategory() == RevolveCategoryEnum.mens
						|| PreferencesManager.getInstance().getRevolveCategory() == RevolveCategoryEnum.Mens) {
			hotListTitle = getString(R.string.hot_list_mens_title);
		}
		return hotListTitle;

	}

	/**
	 * Skipped when a product detail screen is already on top. Otherwise screenData is the first
	 * argument to ProductDetailFragment.newInstance.
	 */
	private void navigateToProductDetailScreen( String screenData, Fragment currentFragment ) {

		if (!Utilities.isInstanceOf(ProductDetailFragment.class, currentFragment)) {
			manageFragment(ProductDetailFragment.newInstance(screenData, "", false, "", null), ProductDetailFragment.class.getName(),
							currentFragment.getClass().getName());
		}

	}

	public void navigateToHitHotListFragment( GoogleAnalyticsLogEvents googleAnalyticsLogEvents, String title,
	                                          String navigationItemClickHref, Fragment currentFragment ) {

		// An already shown HotListFragment is not recreated
		if (!Utilities.isInstanceOf(HotListFragment.class, currentFragment)) {
			// The screen view is sent to analytics only when a new hot list is actually opened,
			// with its title as the screen name.
			googleAnalyticsLogEvents.sendScreenViewsToGA(title);
			manageFragment(HotListFragment.newInstance(navigationItemClickHref, title, true), HotListFragment.class.getName(), currentFragment
							.getClass().getName());
		}

	}

	private void navigateToPLPScreen( String screenData, Fragment currentFragment ) {

		// Linear search of the application-wide category list, matching ids while ignoring case.
		// On a match, the item becomes the app's current selected category, and the DTO keeps the
		// category's parent id, where the drawer path sets it empty.
		List<CategoryResponse> categoryResponseList = ((RevolveApplication) getActivity().getApplicationContext()).getCategoryList();
		ProductListDTO productListDTO = null;

		for (CategoryResponse categoryResponse : categoryResponseList) {

			if (categoryResponse.getId().equalsIgnoreCase(screenData)) {

				CategoryItem categoryItem = new CategoryItem(categoryResponse.getCatName(), categoryResponse.getHref(),
								categoryResponse.getId(), categoryResponse.getParentId(), false);
				((RevolveApplication) context.getApplicationContext()).setCurrentSelectedCategory(categoryItem);
				productListDTO = new ProductListDTO();
				productListDTO.setCatId(categoryResponse.getId());
				productListDTO.setHref(categoryResponse.getHref());
				productListDTO.setCatName(categoryResponse.getCatName().toUpperCase(Locale.getDefault()));
				productListDTO.setSortBy("");
				productListDTO.setSelectedRefineItemsJson("");
				productListDTO.setParentCatId(categoryResponse.getParentId());
				break;
			}

		}

		// Runs whether or not a category matched. With no match, productListDTO is still null when
		// it is passed on. There is no check for an already-shown list.
		manageFragment(ProductListFragment.newInstance(productListDTO, false, true, false), ProductListFragment.class.getName(),
						currentFragment.getClass().getName());

	}

	private void navigateToCPLPScreen( String screenData, String screenTitle, String id, Fragment currentFragment ) {

		// Skipped whenever any product list is on top, even one for a different category.
		if (!Utilities.isInstanceOf(ProductListFragment.class, currentFragment)) {

			CategoryItem categoryItem = new CategoryItem(screenTitle, screenData, id, "", false);
			((RevolveApplication) context.getApplicationContext()).setCurrentSelectedCategory(categoryItem);
			ProductListDTO productListDTO = new ProductListDTO();
			productListDTO.setCatId(id);
			productListDTO.setHref(screenData);
			productListDTO.setCatName(screenTitle.toUpperCase(Locale.getDefault()));
			productListDTO.setSortBy("");
			productListDTO.setSelectedRefineItemsJson("");
			productListDTO.setParentCatId("");
			manageFragment(ProductListFragment.newInstance(productListDTO, true, true, false), ProductListFragment.class.getName(), currentFragment
							.getClass().getName());

		}
	}

	/**
	 * Stores the revolveCategoryList argument from showCategoryList.
	 */
	List<NavigationDrawerCategory> revolveList;


	/**
	 * The adapter is created once and updated through notifyChange afterwards. The listeners are
	 * re-set on each call. Their inner classes read the categoryList field at click time, but
	 * count is fixed to the value from this call.
	 */
	public void setMenuList( final List<NavigationDrawerCategory> menuItems, final int count ) {

		categoryList = menuItems;

		if (categoryListAdapter == null) {
			categoryListAdapter = new NavigationDrawerAdapter(getActivity(), categoryList, navigationPresenter);
			drawerListView.setAdapter(categoryListAdapter);
		} else {
			categoryListAdapter.notifyChange(categoryList);
		}

		drawerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick( ExpandableListView parent, View v, int groupPosition, long id ) {

				drawerListView.setSelection(groupPosition);
				String strCat = categoryList.get(groupPosition).getCategoryId();

				// The share-app entry opens the share dialog and returns false, so the list still
				// applies its default group handling.
				if (!TextUtils.isEmpty(categoryList.get(groupPosition).getCategoryName()) && categoryList.get(groupPosition).getCategoryName()
								.equalsIgnoreCase(getString(R.string.nav_share_app))) {
					showAppShareDialog();
				} else if (categoryList.get(groupPosition).isHeader() || !TextUtils.isEmpty(categoryList.get(groupPosition)
								.getCategoryId())) {

					// Entries the presenter opens as a product list (except -top-new arrivals-)
					// are handled as item clicks, using the current list size as count.
					if (navigationPresenter.shouldOpenPLP(categoryList.get(groupPosition)) && !categoryList.get(groupPosition).getCategoryId()
									.equalsIgnoreCase("-top-new arrivals-")) {
						handleOnItemClick(groupPosition, categoryList.size(), categoryList.get(groupPosition));
						return true;
					} else if (strCat != null && !strCat.equalsIgnoreCase("-top-my settings-store credit-") &&
									!strCat.equalsIgnoreCase("-top-my settings-return shipping settings-")) {

						categoryList = navigationPresenter.getSubCategoryList(groupPosition, categoryList);
						categoryListAdapter.notifyChange(categoryList);
						drawerListView.collapseGroup(expandedGroup);
						drawerListView.setSelection(0);

						return true;
					}

				} else {
					// Non-header entries with an empty id are items, and use the count from
					// setMenuList.
					handleOnItemClick(groupPosition, count, categoryList.get(groupPosition));

					return true;
				}

				return false;
			}
		});


		drawerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id ) {

				// Child clicks pass the child index as position and the size of the parent's sub
				// list as count.
				handleOnItemClick(childPosition, categoryList.get(groupPosition).getSubCategoryList().size(),
								categoryList.get(groupPosition).getSubCategoryList().get(childPosition));

				return true;
			}
		});

		drawerListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand( int groupPosition ) {

				// Recorded so a later list replacement can collapse this group.
				expandedGroup = groupPosition;
				drawerListView.setSelection(groupPosition);
			}
		});


	}

	@Override
	public void handleOnItemClick( int position, int count, NavigationDrawerCategory navigationDrawerCategory ) {

		// Runs for every click before dispatch. handleCategoryOnItemClick calls selectItem again
		// on its own path.
		selectItem(position);
		((RevolveActivity) getActivity()).setShouldReloadScreen(false);
		Fragment currentFragment = ((RevolveActivity) getActivity()).getCurrentFragmentById();


		if (!TextUtils.isEmpty(navigationDrawerCategory.getCategoryName()) && navigationDrawerCategory.getCategoryName().equalsIgnoreCase(
						getString(R.string.nav_mens))) {
			// Java precedence reads this as (not on home) || (category is neither Mens nor mens).
			// A leaf entry closes the drawer and asks home to refresh the side bar. An entry with
			// an expand icon or back arrow keeps the drawer open and passes false. When already on
			// the Mens home, the drawer closes only for entries without an expand icon.
			if ((currentFragment != null && !(currentFragment instanceof HomePageFragment)) || !PreferencesManager.getInstance()
							.getRevolveCategory().equals(RevolveCategoryEnum.Mens) && !PreferencesManager.getInstance().getRevolveCategory()
							.equals(RevolveCategoryEnum.mens)) {

				if (!navigationDrawerCategory.isShouldShowExpandIcon() && !navigationDrawerCategory.isShouldShowBackArrow()) {
					drawerLayout.closeDrawers();
					handleOnClick(RevolveCategoryEnum.Mens, true);

				} else {
					handleOnClick(RevolveCategoryEnum.Mens, false);
				}
			} else if (!navigationDrawerCategory.isShouldShowExpandIcon()) {
				drawerLayout.closeDrawers();
			}

		} else if (!TextUtils.isEmpty(navigationDrawerCategory.getCategoryName()) && navigationDrawerCategory.getCategoryName().equalsIgnoreCase(
						getString(R.string.nav_womens))) {
			// Compared only with Womens, not womens. Off home, or in another category, this goes
			// home as Womens. Otherwise it just closes the drawer.
			if ((currentFragment != null && !(currentFragment instanceof HomePageFragment)) || !PreferencesManager.getInstance()
							.getRevolveCategory().equals(RevolveCategoryEnum.Womens)) {
				drawerLayout.closeDrawers();
				handleOnClick(RevolveCategoryEnum.Womens, false);

			} else {
				drawerLayout.closeDrawers();
			}
		} else if (!TextUtils.isEmpty(navigationDrawerCategory.getCategoryId()) && navigationDrawerCategory.getCategoryId().equalsIgnoreCase(
						"main_menu")) {

			// The main_menu entry goes to the Womens home only when another screen is on top, and
			// leaves the drawer open.
			if (currentFragment != null && !(currentFragment instanceof HomePageFragment)) {
				handleOnClick(RevolveCategoryEnum.Womens, false);
			}

		} else if (!TextUtils.isEmpty(navigationDrawerCategory.getCategoryId()) && (navigationDrawerCategory.getCategoryId().equalsIgnoreCase(
						"-top-hotlist-") || navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-c-beauty--")
						|| navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-c-beauty--view all"))) {

			String title = "";

			// The beauty view-all entry takes its title from a string resource and is underlined.
			// The other ids use the entry's name as the title.
			if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-c-beauty--view all")) {
				title = context.getString(R.string.nav_beauty);
				categoryListAdapter.setSelected(navigationDrawerCategory.getCategoryId());
				categoryListAdapter.notifyDataSetChanged();
			} else {
				title = navigationDrawerCategory.getCategoryName();
			}
			GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();

			// If the hot list on top already has this title, compared ignoring case, nothing is
			// rebuilt and the drawer closes unless the entry expands. Otherwise
			// navigateToHitHotListFragment is called with the entry's href and expand-icon flag.
			// When no hot list is on top, that flag is ORed with the back-arrow flag.
			if (Utilities.isInstanceOf(HotListFragment.class, currentFragment)) {
				if (!((HotListFragment) currentFragment).getScreenTitle().equalsIgnoreCase(title)) {
					navigateToHitHotListFragment(googleAnalyticsLogEvents, title, navigationDrawerCategory.getHrefLink(), navigationDrawerCategory
									.isShouldShowExpandIcon());
				} else {
					if (!navigationDrawerCategory.isShouldShowExpandIcon()) {
						drawerLayout.closeDrawers();
					}
				}
			} else {
				navigateToHitHotListFragment(googleAnalyticsLogEvents, title, navigationDrawerCategory.getHrefLink(), navigationDrawerCategory
								.isShouldShowExpandIcon() || navigationDrawerCategory.isShouldShowBackArrow());
			}

		} else if (!TextUtils.isEmpty(navigationDrawerCategory.getCategoryId()) && navigationDrawerCategory.getCategoryId().equalsIgnoreCase(
						"-top-gift certificates-")) {
			navigateToGiftCertificateScreen(currentFragment);

		} else if (!navigationDrawerCategory.isHeader() && !TextUtils.isEmpty(navigationDrawerCategory.getCategoryId())) {
			((RevolveActivity) getActivity()).setShouldReloadScreen(false);

			if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-activewear-")) {
				navigateToActiveWearFragment(currentFragment,navigationDrawerCategory.getHrefLink());
			}

			else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase(getResources().getString(R.string.nav_sale_category_id))) {
				navigateToLikeShopScreen(currentFragment,navigationDrawerCategory.getHrefLink());
			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-my favorites-")) {
				navigateToFavoritesScreen(currentFragment, false);
			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-inbox-")) {
				navigateToInboxScreen(currentFragment);
			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-order history-")) {
				navigateToMyRevolveSectionScreen(OrderHistoryFragment.class, currentFragment);
			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-special orders-")) {
				navigateToMyRevolveSectionScreen(SpecialOrderHistoryFragment.class, currentFragment);
			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-items on hold-")) {
				navigateToMyRevolveSectionScreen(ItemOnHoldFragment.class, currentFragment);
			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-beauty reorder-")) {
				navigateToMyRevolveSectionScreen(BeautyReorderFragment.class, currentFragment);
			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-my preferences-")) {
				navigateToCurrencyFragment(currentFragment);
			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-c-beauty-shop by brand-")) {
				// The brand list is opened with the entry's href. The category argument is a
				// single space.
				setUnderline(navigationDrawerCategory);
				navigateToDesignerList(" ",navigationDrawerCategory.getHrefLink());

			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-sign out-")) {
				logOut();
			} else {
				// Ids not in this table fall back to the generic category handling.
				handleCategoryOnItemClick(position, navigationDrawerCategory, currentFragment);
			}
		} else {
			handleCategoryOnItemClick(position, navigationDrawerCategory, currentFragment);
		}
	}

	private void logOut() {

		// Without a connection, only a short failure toast is shown. Otherwise the presenter
		// closes the drawer and signs out asynchronously. A completed sign-out comes back through
		// logoutSuccess.
		if (Utilities.isConnectingToInternet(context)) {

			navigationPresenter.closeDrawer();
			navigationPresenter.logoutAsync(Utilities.getDeviceId(context));
		} else {
			Toast.makeText(context, context.getString(R.string.sign_out_failed_message), Toast.LENGTH_SHORT).show();
		}

	}


	@Override
	public void resetSideBar( boolean expandSingInSideBar, boolean isComingFromLogout ) {

		// Clicks are disabled while the list is being swapped and enabled again at the end, so a
		// tap during the rebuild cannot index a stale list.
		navigationPresenter.shouldEnableClick(false);

		if (expandSingInSideBar) {

			// With the early-access flag set, both the side bar and possibly the home screen are
			// refreshed. Without it, only the side bar is pointed at new arrivals.
			if (PreferencesManager.getInstance().getIsEarlyAccessForRefreshSideBar()) {

				resetSideBarAndHomeScreen(isComingFromLogout);

			} else {
				setSideBarToPointNewArrivals();
			}

		} else {
			// Non-expanding reset: back to the main menu with the last expanded group collapsed.
			categoryList = navigationPresenter.getMainMenuList();
			categoryListAdapter.notifyChange(categoryList);
			drawerListView.collapseGroup(expandedGroup);
		}

		drawerListView.smoothScrollToPosition(0);
		navigationPresenter.shouldEnableClick(true);

		clearSelection();

	}

	@Override
	public void closeDrawer() {

		// Null-guarded so the presenter can call it before setUp has supplied the layout.
		if(drawerLayout != null){
			drawerLayout.closeDrawers();
		}

	}

	@Override
	public void resetSideBarforBeauty() {

		// Same disable/rebuild/enable sequence as resetSideBar, pointed at the beauty section,
		// without clearing the selection.
		navigationPresenter.shouldEnableClick(false);
		setSideBarToPointBeauty();
		drawerListView.smoothScrollToPosition(0);
		navigationPresenter.shouldEnableClick(true);

	}

	@Override
	public void refreshSideBarByAPICall( final boolean shouldExpandSideBar, final boolean comingFromLogoutButton ) {

		// Reload the categories, then point the sidebar once the updated list arrives in showCategoryList.
		pendingSidebarPointing = true;
		pendingExpandSideBar = shouldExpandSideBar;
		pendingFromLogout = comingFromLogoutButton;
		navigationPresenter.getCategoryList();
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a thread that has one, such as the main thread. Example: the list arrives after 3 s,
		// showCategoryList clears the flag, and the 8 s runnable finds it false and does nothing.
		Handler handler = new Handler();
		// Should no list arrive within 8000 ms (8 s), the sidebar is pointed then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pendingSidebarPointing) {
					pendingSidebarPointing = false;
					// Uses the values captured for this call. A later call overwrites the pending
					// fields read by showCategoryList, but not these.
					setSidebarPointingToLoyalty(shouldExpandSideBar, comingFromLogoutButton);
				}
			}
		}, 8000);
	}

	private void setSidebarPointingToLoyalty( boolean shouldExpandSideBar, boolean comingFromLogoutButton ) {

		// The logout case takes precedence over the expand flag.
		if (comingFromLogoutButton) {
			setSideBarToPointNewArrivals();
		} else if (shouldExpandSideBar) {

			/* Fetching complete menu list to make sub menu list for loyalty.
			 * getMainMenuList will return the complete list till expanded. */
			categoryList = navigationPresenter.getMainMenuList();
			for (int menuIndex = 0; menuIndex < categoryList.size(); menuIndex++) {
				// Expands the -top-my settings-loyalty club- entry if present. Otherwise the main
				// menu is shown unexpanded.
				if (!TextUtils.isEmpty(categoryList.get(menuIndex).getCategoryId()) && categoryList.get(menuIndex).getCategoryId()
								.equalsIgnoreCase("-top-my settings-loyalty club-")) {

					categoryList = navigationPresenter.getSubCategoryList(menuIndex, categoryList);
					break;
				}
			}
			categoryListAdapter.notifyChange(categoryList);

		} else {
			categoryList = navigationPresenter.getMainMenuList();
			categoryListAdapter.notifyChange(categoryList);
		}

		// Re-enables clicks on every branch.
		navigationPresenter.shouldEnableClick(true);
	}

	@Override
	public void clearSelection() {

		if (categoryListAdapter != null) {
			// Passing null removes any underlined entry.
			categoryListAdapter.setSelected(null);

		}
	}

	@Override
	public void setSideBarForFavorite() {

		//Fetching complete menu list to make the submenu list for favorite.
		//getMainMenuList will return the complete list till expanding.

		categoryList = navigationPresenter.getMainMenuList();
		// Same choice as setSideBarToPointNewArrivals: index 1 for Womens/womens. The Mens path
		// here expands only the -c-mens- entry, without the second expansion at index 2.
		if (PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.Womens) ||
						PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.womens)) {
			categoryList = navigationPresenter.getSubCategoryList(1, categoryList);

		} else { // For Mens
			for (int menuIndex = 0; menuIndex < categoryList.size(); menuIndex++) {
				if (!TextUtils.isEmpty(categoryList.get(menuIndex).getCategoryId()) && categoryList.get(menuIndex).getCategoryId()
								.equalsIgnoreCase("-c-mens-")) {

					categoryList = navigationPresenter.getSubCategoryList(menuIndex, categoryList);
					break;
				}
			}
		}

		categoryListAdapter.notifyChange(categoryList);
		drawerListView.smoothScrollToPosition(0);
		navigationPresenter.shouldEnableClick(true);
		clearSelection();


	}

	/**
	 * Early access for Refreshing side bar and home screen
	 */

	private void resetSideBarAndHomeScreen( boolean comingFromLogoutButton ) {

		// With the refresh-PLP flag, the stack is popped through the HomePageFragment entry,
		// inclusive, and a fresh home with side-bar refresh replaces the container.
		if (PreferencesManager.getInstance().getIsEarlyAccessForRefreshSideBar()) {
			setSideBarToPointNewArrivals();
		}

		if (PreferencesManager.getInstance().getIsEarlyAccessForRefreshPLP()) {

			getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getFragmentManager().beginTransaction()
							.replace(R.id.container, HomePageFragment.newInstance(null, "", null, true,
											false, false), HomePageFragment.class.getName())
							.commitAllowingStateLoss();
		}

		// The early-access flag is cleared only after a logout has used it.
		if (comingFromLogoutButton) {
			PreferencesManager.getInstance().clearEarlyAccessFlag();
		}

	}

	/**
	 * The drawer closes first. The href is appended to the stored base URL, so it is expected to
	 * be a relative path.
	 */
	private void navigateToActiveWearFragment(Fragment currentFragment,String activeWearUrl) {

		drawerLayout.closeDrawers();
		if (currentFragment != null && !(currentFragment instanceof ActiveWearFragment)) {
			clearBackStack(HomePageFragment.class.getName());
			manageFragment(ActiveWearFragment.newInstance(PreferencesManager.getInstance().getBaseURL() + activeWearUrl), ActiveWearFragment.class.getName(),
					HomePageFragment.class.getName());
		}

	}

	private void handleCategoryOnItemClick( int position, NavigationDrawerCategory navigationDrawerCategory, Fragment currentFragment ) {

		// Every entry, including sub-headers and those with no id, becomes the app's current
		// selected category before any other check.
		selectItem(position);
		((RevolveApplication) getActivity().getApplicationContext()).setCurrentSelectedCategory(
						new CategoryItem(navigationDrawerCategory.getCategoryName(), navigationDrawerCategory.getHrefLink(), navigationDrawerCategory
										.getCategoryId(), navigationDrawerCategory.getParentId(), false));

		// Sub-headers and entries with empty ids stop here with no navigation.
		if (!navigationDrawerCategory.isSubHeader() && !TextUtils.isEmpty(navigationDrawerCategory.getCategoryId())) {

			if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-account settings-")) {

				// Each account-settings id follows the same pattern: close, underline, then open
				// the screen when logged in, or sign-up with isFromAccountSetting true when logged
				// out.
				drawerLayout.closeDrawers();
				setUnderline(navigationDrawerCategory);
				if (PreferencesManager.getInstance().isUserLoggedIn()) {
					clearBackStack(HomePageFragment.class.getName());
					manageFragment(AccountSettingFragment.newInstance(), AccountSettingFragment.class.getName(), HomePageFragment.class.getName());
				} else {
					navigateToSignUpScreen(currentFragment, true);
				}

			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-email preferences-")) {

				drawerLayout.closeDrawers();
				setUnderline(navigationDrawerCategory);
				if (PreferencesManager.getInstance().isUserLoggedIn()) {
					clearBackStack(HomePageFragment.class.getName());
					manageFragment(EmailPreferencesSettingsFragment.newInstance(), EmailPreferencesSettingsFragment.class.getName(),
									HomePageFragment.class.getName());
				} else {
					navigateToSignUpScreen(currentFragment, true);
				}

			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-push-settings-")) {

				drawerLayout.closeDrawers();
				setUnderline(navigationDrawerCategory);
				if (PreferencesManager.getInstance().isUserLoggedIn()) {
					// When logged in, push settings go through navigateToInboxScreen, which opens
					// PushSettingsFragment.
					navigateToInboxScreen(currentFragment);
				} else {
					navigateToSignUpScreen(currentFragment, true);
				}

			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-shippingAddress-")) {

				drawerLayout.closeDrawers();
				setUnderline(navigationDrawerCategory);
				if (PreferencesManager.getInstance().isUserLoggedIn()) {
					clearBackStack(HomePageFragment.class.getName());
					manageFragment(ShippingAddressSettingsFragment.newInstance(), ShippingAddressSettingsFragment.class.getName(),
									HomePageFragment.class.getName());
				} else {
					navigateToSignUpScreen(currentFragment, true);
				}

			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-my settings-billing information-")) {

				drawerLayout.closeDrawers();
				setUnderline(navigationDrawerCategory);
				if (PreferencesManager.getInstance().isUserLoggedIn()) {
					clearBackStack(HomePageFragment.class.getName());
					manageFragment(BillingInformationSettingsFragment.newInstance(), BillingInformationSettingsFragment.class.getName(),
									HomePageFragment.class.getName());
				} else {
					navigateToSignUpScreen(currentFragment, true);
				}

			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-designers-")) {

				if (!Utilities.isInstanceOf(TopDesignerSectionsFragment.class, currentFragment)) {
					navigateToDesignerList(navigationDrawerCategory.getCategoryId(),"");
				}
			} else if (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-activewear-")) {

				if (!Utilities.isInstanceOf(ActiveWearFragment.class, currentFragment)) {
					navigateToActiveWearFragment(currentFragment,navigationDrawerCategory.getHrefLink());
				}
			} else if ((navigationDrawerCategory.getParentId() != null && (navigationDrawerCategory.getParentId().equalsIgnoreCase
							("-top-customer care-") || navigationDrawerCategory.getParentId().equalsIgnoreCase("-top-my settings-loyalty club-"))) || (navigationDrawerCategory.getCategoryId()
							!= null && (navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-customer care-") || navigationDrawerCategory
							.getCategoryId().contains("-top-my settings-loyalty club-")))) {

				if (!navigationDrawerCategory.isHeader()) {
					setUnderline(navigationDrawerCategory);
					navigateToCustomerCare(navigationDrawerCategory);
				}

			} else {
				// Any other non-header entry opens a product list.
				if (!navigationDrawerCategory.isHeader()) {
					navigateToProductList(navigationDrawerCategory, position, currentFragment);
				}
			}
		}
	}

	/**
	 *      This method marks the clicked item as selected.
	 * @param navigationDrawerCategory : object of NavigationDrawerCategory holds all data
	 */

	private void setUnderline( NavigationDrawerCategory navigationDrawerCategory ) {

		// Entries the presenter would open as a product list are never underlined here. Neither
		// are entries without an id.
		if (!TextUtils.isEmpty(navigationDrawerCategory.getCategoryId()) && !navigationPresenter.shouldOpenPLP(navigationDrawerCategory)) {

			categoryListAdapter.setSelected(navigationDrawerCategory.getCategoryId());
			categoryListAdapter.notifyDataSetChanged();
		}
	}

	private void navigateToCustomerCare(NavigationDrawerCategory navigationDrawerCategory) {

		drawerLayout.closeDrawers();
		clearBackStack(HomePageFragment.class.getName());
		// The detail screen receives the entry's name and href.
		manageFragment(CustomerCareDetailsFragment.newInstance(navigationDrawerCategory.getCategoryName(),
						navigationDrawerCategory.getHrefLink()),
						CustomerCareDetailsFragment.class.getName(), HomePageFragment.class.getName());

	}

	/**
	 * Reached from the my-preferences id. The drawer closes even if the country screen is already
	 * shown.
	 */
	private void navigateToCurrencyFragment( Fragment currentFragment ) {

		drawerLayout.closeDrawers();
		if (!Utilities.isInstanceOf(CountryPreferenceFragment.class, currentFragment)) {
			clearBackStack(HomePageFragment.class.getName());
			manageFragment(CountryPreferenceFragment.newInstance(null), CountryPreferenceFragment.class.getName(), HomePageFragment
							.class.getName());
		}
	}

	/**
	 * Deep-link path. It does not close the drawer.
	 */
	private void navigateToPushSettingsScreen( Fragment currentFragment ) {

		if (!Utilities.isInstanceOf(PushSettingsFragment.class, currentFragment)) {
			clearBackStack(HomePageFragment.class.getName());
			manageFragment(PushSettingsFragment.newInstance(), PushSettingsFragment.class.getName(), HomePageFragment.class.getName());
		}

	}


	private void navigateToMyRevolveSectionScreen( Class classToInvoke, Fragment currentFragment ) {

		drawerLayout.closeDrawers();
		// Logged-out users get the sign-up screen instead.
		if (PreferencesManager.getInstance().isUserLoggedIn()) {
			if (!Utilities.isInstanceOf(classToInvoke, currentFragment)) {
				// The back stack is cleared before the reflective creation. If that creation
				// fails, the stack stays cleared, the exception is printed, and no new fragment is
				// shown.
				clearBackStack(HomePageFragment.class.getName());

				try {
					Method newInstanceMethod = classToInvoke.getClass().getMethod("newInstance");
					Fragment fragment = (Fragment) newInstanceMethod.invoke(classToInvoke);
					manageFragment(fragment, fragment.getClass().getName(), HomePageFragment.class.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			navigateToSignUpScreen(currentFragment, true);
		}
	}

	private void navigateToFavoritesScreen( Fragment currentFragment, boolean isFacbookEvent ) {

		drawerLayout.closeDrawers();
		// isFacbookEvent is true from the toolbar favorites button, and that skips the login
		// check.
		if (!PreferencesManager.getInstance().isUserLoggedIn() && !isFacbookEvent) {
			navigateToSignUpScreen(currentFragment, true);
		} else {
			if (!Utilities.isInstanceOf(FavoriteSectionFragment.class, currentFragment)) {

				// The side bar is reset before navigating, and re-pointed at favorites by the
				// event posted after manageFragment.
				EventBus.getDefault().post(new ResetSideBarEvent(false, false));
				((RevolveActivity) getActivity()).setShouldReloadScreen(false);
				// The refresh-home flag is read before clearBackStack and written back after, so
				// it keeps its prior value whatever the pops do.
				boolean setRefreshHomeScreen = PreferencesManager.getInstance().shouldRefreshHomeScreen();
				clearBackStack(HomePageFragment.class.getName());
				PreferencesManager.getInstance().setRefreshHomeScreen(setRefreshHomeScreen);
				manageFragment(FavoriteSectionFragment.newInstance(new ProductListDTO(), 0), FavoriteSectionFragment.class.getName(),
								HomePageFragment.class.getName());
				EventBus.getDefault().post(new SetSideBarForFavorite(PreferencesManager.getInstance().getRevolveCategory()));
			}
		}
	}

	private void navigateToSignUpScreen( Fragment currentFragment, boolean isFromAccountSetting ) {

		// Skipped if sign-up is already on top. Otherwise currentFragment must be non-null for
		// getClass().
		if (!Utilities.isInstanceOf(CreateAccountFragment.class, currentFragment)) {
			((RevolveActivity) getActivity()).setShouldReloadScreen(false);
			RevolveLog.d("Navigate Signin", "Called");
			manageFragment(CreateAccountFragment.newInstance(false, isFromAccountSetting, false, false, false, false, null, null, false, false,
							false, false), CreateAccountFragment.class.getName(), currentFragment.getClass().getName());
		}

	}

	@Override
	public void logoutSuccess() {
		
		drawerLayout.closeDrawers();
		// The drawer closes before the snackbar shows. The snackbar is anchored to the drawer's
		// root view.
		showSnackBarFromTop(drawerView, getString(R.string.sign_out_success_message), context);

		// The activity hears about the logout before the counts are redrawn from preferences.
		logoutListener.onLogout();
		updateCounts();

		// With early access, subscribers reset the side bar in expand-and-logout mode.
		if (PreferencesManager.getInstance().getIsEarlyAccessForRefreshSideBar()) {
			EventBus.getDefault().post(new ResetSideBarEvent(true, true));
		}

		// Navigate to the homepage screen after logout
		navigateToHomeScreen(true);

	}


	/**
	 * Static so other screens can reuse it. The TSnackbar gets a minimum height from a dimension
	 * resource, a black background, and centered white text in a font loaded from assets.
	 */
	public static void showSnackBarFromTop(View drawerView, String msg, Context context) {

		TSnackbar snackbar = TSnackbar.make(drawerView, msg, TSnackbar.LENGTH_LONG);
		View snackbarView = snackbar.getView();
		snackbarView.setMinimumHeight((int) context.getResources().getDimension(R.dimen.snackbar_min_height));
		int colorBlack = ContextCompat.getColor(context, R.color.black);
		snackbarView.setBackgroundColor(colorBlack);
		// Looks up the library's own text view by the snackbar_text id to restyle it.
		TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
		textView.setGravity(Gravity.CENTER);
		final Typeface font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_karla_regular));
		textView.setTypeface(font);
		textView.setTextColor(ContextCompat.getColor(context, R.color.white));
		snackbar.show();

	}

	@Override
	public void refreshLoginDetails() {

		// Re-fetches the categories. The new sign-in text arrives with them in showCategoryList.
		navigationPresenter.getCategoryList();
	}

	private void setSignUpTextAndEnableButton( String signUpText ) {

		sideBarWelcomeLayout.setText(signUpText);
	}

	public void setUp( int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar ) {

		// Must run after the activity has inflated its layout, since it looks up the view there.
		fragmentContainerView = getActivity().findViewById(fragmentId);

		this.drawerLayout = drawerLayout;
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		drawerToggle = new ActionBarDrawerToggle(getActivity(), /* host Activity */
						this.drawerLayout, /* DrawerLayout object */
						toolbar,  /* nav drawer icon to replace 'Up' caret */
						R.string.drawer_open_description,  /* "open drawer" description */
						R.string.drawer_close_description  /* "close drawer" description */
		) {

			@Override
			public void onDrawerClosed( View drawerView ) {

				super.onDrawerClosed(drawerView);

				// The drawer can close after the fragment is detached. The isAdded check avoids
				// calling getActivity() when it would return null.
				if (isAdded()) {
					getActivity().invalidateOptionsMenu();
				}
			}

			@Override
			public void onDrawerOpened( View drawerView ) {

				super.onDrawerOpened(drawerView);

				if (isAdded()) {
					getActivity().invalidateOptionsMenu();
					((RevolveActivity) context).showOverlayLayout();
				}

			}

		};

		// Shows or hides the activity's overlay as the drawer opens and closes.
		this.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerSlide( View drawerView, float slideOffset ) {


			}

			@Override
			public void onDrawerOpened( View drawerView ) {

				// The overlay is shown when there is no data, or when every item is a header
				// without sub categories. Example: two empty headers show it, while any non-header
				// item or any header with a sub item hides it.
				boolean showOverlay = true;
				if (categoryListAdapter != null && categoryListAdapter.getData().size() > 0) {
					for (int i = 0; i < categoryListAdapter.getData().size(); i++) {
						if (!categoryListAdapter.getData().get(i).isHeader()) {
							showOverlay = false;
							break;
						} else {

							if (categoryListAdapter.getData().get(i).getSubCategoryList() != null && categoryListAdapter.getData().get(i)
											.getSubCategoryList().size() > 0) {
								showOverlay = false;
								break;
							} else {
								// You can only reach here if the category is a header and has no sub items
							}

						}
					}

					if (showOverlay) {
						((RevolveActivity) context).showOverlayLayout();
					}
				} else {
					((RevolveActivity) context).showOverlayLayout();
				}

			}


			@Override
			public void onDrawerClosed( View drawerView ) {

				((RevolveActivity) context).hideOverlayLayout();
			}

			@Override
			public void onDrawerStateChanged( int newState ) {


			}
		});

		// Posted so it runs after the current layout pass, when the drawer's open state is
		// settled. The toolbar icon is replaced after syncState, so the custom menu icon stays in
		// place.
		this.drawerLayout.post(new Runnable() {
			@Override
			public void run() {

				drawerToggle.syncState();

				toolbar.setNavigationIcon(R.drawable.ic_navigation_menu);
			}
		});


	}

	/**
	 * Records the position, checks it in the list once the list exists, and forwards it to the
	 * activity. Both the list and the callback may be null, depending on the lifecycle stage.
	 */
	private void selectItem( int position ) {

		currentSelectedPosition = position;
		if (drawerListView != null) {
			drawerListView.setItemChecked(position, true);
		}
		if (drawerCallbacks != null) {
			drawerCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public void onAttach( Activity activity ) {

		super.onAttach(activity);
		// The host must implement both interfaces. A failed cast is rethrown with a message naming
		// them.
		try {
			drawerCallbacks = (NavigationDrawerCallbacks) activity;
			logoutListener = (OnLogoutListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks and OnLoginListener");
		}

	}


	// To manage the state of the drawer
	@Override
	public void onSaveInstanceState( Bundle outState ) {

		outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {

		// The drawer closes for every menu item, including ones not handled in the switch.
		drawerLayout.closeDrawers();
		Fragment currentFragment = ((RevolveActivity) context).getCurrentFragmentById();
		switch (item.getItemId()) {

			case R.id.action_trashcan:
				logFBSDKEvent("click_header_favorites");
				// Passing true lets favorites open without the login check.
				navigateToFavoritesScreen(currentFragment, true);
				break;

			case R.id.action_myBag:
				logFBSDKEvent("click_header_bag");
				((RevolveActivity) context).invalidateOptionsMenu();
				navigateToMyBagScreen(currentFragment);
				break;

		}


		// The toggle gets the item next, so the navigation icon still opens and closes the drawer.
		// Otherwise the default handling applies.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	private void logFBSDKEvent( String eventName ) {

		// A new logger is made per event, using the fragment's context.
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent(eventName);
	}


	private void navigateToMyBagScreen( Fragment currentFragment ) {

		if (!Utilities.isInstanceOf(MyBagFragment.class, currentFragment)) {
			// Resets the side bar before leaving. A product detail screen on top has its presenter
			// unregistered from EventBus before it is replaced.
			EventBus.getDefault().post(new ResetSideBarEvent(false, false));
			if (Utilities.isInstanceOf(ProductDetailFragment.class, currentFragment)) {
				((ProductDetailFragment) currentFragment).productDetailPresenter.unregisterEventBus();
			}

			// Tells the bag screen whether it was opened from the favorites screen.
			boolean isComingFromMyFavoritePage = currentFragment instanceof MyFavoriteFragment;

			manageFragment(BagSectionFragment.newInstance(null, false, "", isComingFromMyFavoritePage), BagSectionFragment.class
							.getName(), currentFragment.getClass().getName());

		}
	}

	private void navigateToInboxScreen( Fragment currentFragment ) {

		drawerLayout.closeDrawers();
		// Opens PushSettingsFragment and is skipped when that screen is already on top. Like
		// favorites, it keeps the refresh-home flag across the back-stack clear.
		if (!Utilities.isInstanceOf(PushSettingsFragment.class, currentFragment)) {
			EventBus.getDefault().post(new ResetSideBarEvent(false, false));
			boolean setRefreshHomeScreen = PreferencesManager.getInstance().shouldRefreshHomeScreen();
			clearBackStack(HomePageFragment.class.getName());
			PreferencesManager.getInstance().setRefreshHomeScreen(setRefreshHomeScreen);
			manageFragment(PushSettingsFragment.newInstance(), PushSettingsFragment.class.getName(), HomePageFragment.class.getName());
		}

	}

	/**
	 * Exposed so the activity can forward configuration and menu events to the toggle.
	 */
	public ActionBarDrawerToggle getNavigationToggle() {

		return drawerToggle;
	}



	@Override
	public void onDetach() {

		super.onDetach();
		// Stops event delivery to the presenter and drops the references to the activity set in
		// onAttach.
		navigationPresenter.unregisterEventBus();
		drawerCallbacks = null;
		logoutListener = null;
	}

	@Override
	public void onHiddenChanged( boolean hidden ) {

		super.onHiddenChanged(hidden);
		// While hidden, the presenter is unsubscribed, so events are not handled. Showing the
		// fragment subscribes it again.
		if (hidden) {
			navigationPresenter.unregisterEventBus();
		} else {
			navigationPresenter.registerEventBus();

		}
	}
}
