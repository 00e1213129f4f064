/*
 * Pairs a designer string with an isDesigner flag, both set by the constructor.
 */
package com.valdetor.data.model;

public class DesignerListModel {


    private String designer;
    private boolean isDesigner;

    public DesignerListModel(String designer, boolean isDesigner) {
        this.designer = designer;
        this.isDesigner = isDesigner;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public boolean isDesigner() {
        return isDesigner;
    }

    /**
     * Overloads setDesigner by parameter type: a boolean sets isDesigner, while a String sets the
     * designer name.
     */
    public void setDesigner(boolean designer) {
        isDesigner = designer;
    }
}
