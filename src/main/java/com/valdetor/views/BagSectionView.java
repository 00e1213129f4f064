/*
 * Bag screen contract that adds one call: switching to a tab by position.
 */
package com.valdetor.views;

public interface BagSectionView extends LoadDataView {
    void setTab(int position);
}
