/*
 * Requests a product's size distribution and shows the result in a CanNotFindSizeView.
 * getSizeDistributionAsync shows loading and hands the request to ProductManager; the answer
 * arrives later through the SizeDistributionEvent or GenericErrorEvent handler, and both hide the
 * loading indicator.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.SizeDistributionEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CanNotFindSizeView;

public class CanNotFindSizePresenter extends Presenter
{
	private final CanNotFindSizeView canNotFindSizeView;
	private ProductManager           productManager;

	public CanNotFindSizePresenter ( CanNotFindSizeView canNotFindSizeView, ProductManager productManager )
	{
		this.canNotFindSizeView = canNotFindSizeView;
		this.productManager = productManager;
	}

	public void getSizeDistributionAsync(String code,String deviceId)
	{
		canNotFindSizeView.showLoading();

		// Guests send an empty user ID and token; credentials are read from PreferencesManager
		// only when a user is logged in.
		String userID = "";
		String userToken = "";

		if (PreferencesManager.getInstance().isUserLoggedIn())
		{
			userID = PreferencesManager.getInstance().getUserID();
			userToken = PreferencesManager.getInstance().getToken();
		}

		productManager.getSizeDistributionAsync(code,userID,userToken,deviceId,PreferencesManager.getInstance().getCurrencyValue());
	}


	/**
	 * Called by greenrobot EventBus through its onEvent name; event.response goes to the view
	 * unchanged.
	 */
	public void onEvent ( SizeDistributionEvent event )
	{
		RevolveLog.d("EventBus", "---> " + CanNotFindSizePresenter.class.getName() + " -->  " + CanNotFindSizePresenter.class.getName() + " Event");

		canNotFindSizeView.hideLoading();
		canNotFindSizeView.showGetSizeSuccess(event.response);
	}

	public void onEvent ( GenericErrorEvent event )
	{
		RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  GenericErrorEvent Event");


		canNotFindSizeView.hideLoading();

		// Loading is hidden first, so a null event still ends it; only events that carry an
		// exception are reported.
		if (event != null && event.exception != null)
		{
			setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, canNotFindSizeView);
		}
	}
}
