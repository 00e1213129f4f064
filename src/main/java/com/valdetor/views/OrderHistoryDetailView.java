/*
 * Callbacks OrderHistoryDetailPresenter makes on the single-item detail screen, added to
 * LoadDataView's loading and error methods.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.model.ExchangeResponse;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.SizeDistributionResponse;

/**
 * The detail screen of one ordered item (OrderHistoryDetailFragment).
 */
public interface OrderHistoryDetailView extends LoadDataView {

    /**
     * Receives the raw JSON string the presenter was built with.
     */
    void onOrderDetailsLoaded(String details);

    /**
     * Called after a successful cancel, so the screen no longer offers cancelling.
     */
    void onCancelUnavailable();

    void onReturnReasonsLoaded(ReturnReasonsEvent result);

    void onReturnRequestResult(ManageFavoriteResponse response);

    void onExchangeResult(ExchangeResponse response);

    void onSizesLoaded(SizeDistributionResponse sizeDistributionResponse);
}
