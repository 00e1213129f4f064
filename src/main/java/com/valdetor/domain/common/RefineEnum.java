/*
 * Refine filters; toString() gives the label, such as "Skin Type" for SkinType.
 */
package com.valdetor.domain.common;

public enum RefineEnum {

    Category("Category"),
    Designer("Designer"),
    Size("Size"),
    Color("Color"),
    Price("Price"),
    Brand("Brand"),
    Benefits("Benefits"),
    SkinType("Skin Type"),
    Ingredients("Ingredients"),
    Coverage("Coverage"),
    Finish("Finish");


    private final String displayName;

    private RefineEnum(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
