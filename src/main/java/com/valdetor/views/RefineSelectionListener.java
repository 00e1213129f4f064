/*
 * Has one abstract method, so a lambda can implement it.
 */
package com.valdetor.views;

public interface RefineSelectionListener {
    void updateSelectedDesignerFilter(int position, boolean isChecked, String caption);
}
