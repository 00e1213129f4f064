/*
 * Keeps the bag section's tab in step with the rest of the app. When a SetBagTabEvent arrives, its
 * position is handed to the view's setTab unchanged and unvalidated, so the view must accept
 * whatever index the sender chose.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.SetBagTabEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.BagSectionView;

public class BagSectionPresenter extends Presenter {

    private BagSectionView bagSectionView;
    private ProductManager productManager;
    private String deviceID;

    public BagSectionPresenter(String deviceId, BagSectionView bagSectionView, ProductManager productManager) {
        this.bagSectionView = bagSectionView;
        this.productManager = productManager;
        this.deviceID = deviceId;
    }

    public void onEvent(SetBagTabEvent event) {
        RevolveLog.d("EventBus", "---> BagSectionrPresenter -->  SetBagTabEvent Event");
        bagSectionView.setTab(event.position);
    }
}
