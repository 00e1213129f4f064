/*
 * Extends LoadDataView with one callback that takes a status String.
 */
package com.valdetor.views;

public interface ShareMyFavoriteView extends LoadDataView {
    void updateUserwithStatus(String status);
}
