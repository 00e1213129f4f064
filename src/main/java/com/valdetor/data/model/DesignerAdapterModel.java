/*
 * One row of the designer list. It pairs an optional CategoryItem with a header flag, a header
 * text and a designer flag. The constructor sets all four fields and only getters follow, so a row
 * cannot change after it is built.
 */
package com.valdetor.data.model;

/**
 * A row of the designer list: either a letter header or a designer entry.
 */
public class DesignerAdapterModel {
    private CategoryItem categoryItem;
    private boolean header;
    private String headerText;
    private boolean designer;

    /**
     * Nothing here ties the arguments together. Callers must pass consistent combinations, e.g.
     * header true together with a headerText, or designer true together with an item.
     */
    public DesignerAdapterModel(CategoryItem categoryItem, boolean header, String headerText, boolean designer) {
        this.categoryItem = categoryItem;
        this.header = header;
        this.headerText = headerText;
        this.designer = designer;
    }

    public CategoryItem getCategoryItem() {
        return categoryItem;
    }

    public boolean isHeader() {
        return header;
    }

    public String getHeaderText() {
        return headerText;
    }

    public boolean isDesigner() {
        return designer;
    }
}
