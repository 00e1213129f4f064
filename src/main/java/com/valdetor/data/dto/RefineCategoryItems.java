package com.valdetor.data.dto;

import com.valdetor.data.model.FilterMenuOption;

/**
 * Wraps a FilterMenuOption with a selected flag, plus an optional header flag and header text.
 */
public class RefineCategoryItems {

     /**
      * These fields are package-private, so code in this package can change them without going
      * through the setters.
      */
     FilterMenuOption filterMenuOption;
     boolean isSelected;
     boolean isHeader;
     String headerText;

    /**
     * Builds a non-header item with empty headerText, so getHeaderText never returns null for
     * items made this way.
     */
    public RefineCategoryItems(FilterMenuOption facetOptionVal, boolean isSelected) {
        this.filterMenuOption = facetOptionVal;
        this.isSelected = isSelected;
        this.isHeader = false;
        this.headerText = "";
    }
    
    /**
     * Sets every field from the arguments; unlike the two-argument form, headerText may be null
     * here.
     */
    public RefineCategoryItems(FilterMenuOption facetOptionVal, boolean isSelected, boolean isHeader, String headerText) {
        this.filterMenuOption = facetOptionVal;
        this.isSelected = isSelected;
        this.isHeader = isHeader;
        this.headerText = headerText;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public FilterMenuOption getFilterMenuOption() {
        return filterMenuOption;
    }

    public void setFilterMenuOption(FilterMenuOption filterMenuOption) {
        this.filterMenuOption = filterMenuOption;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
