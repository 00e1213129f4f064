/*
 * Holds a designer name and a selected flag; the public fields and the accessors reach the same
 * values.
 */
package com.valdetor.data.model;

public class FavoriteDesignerModule {
    public String designerName;
    public boolean isSelected;

    public String getDesignerName() {
        return designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
