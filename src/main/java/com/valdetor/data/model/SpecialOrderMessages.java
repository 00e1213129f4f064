/*
 * Holds a set of message strings exposed only through getters, with no setters, constructor or
 * logic. Because the fields are private and nothing in the class assigns them, each getter returns
 * null unless the fields are written from outside its methods, for example by reflection-based
 * population.
 */
package com.valdetor.data.model;

public class SpecialOrderMessages {
    /**
     * The button titles come in in-stock, preorder and OOS variants, so a caller picks the getter
     * that matches the item's stock state; the class itself makes no such choice.
     */
    private String title;
    private String buttonTitleInStock;
    private String buttonTitlePreorder;
    private String buttonTitleOOS;
    private String bodyDescription1;
    private String bodyDescription2;
    private String bodyEmailInput;
    private String bodyNoteTitle;
    private String bodyNote;
    private String bodySizeOptionTitle;
    private String bodySizeOptionSubtitle;
    /**
     * The size-option and size-alert strings again split into in-stock and preorder pairs,
     * mirroring the button titles.
     */
    private String bodySizeOptionInStock;
    private String bodySizeOptionPreorder;
    private String bodyAutoPlaceOption;
    private String bodySizeAlertMsgInStock;
    private String bodySizeAlertMsgPreorder;
    /**
     * The ty-prefixed fields form their own group of a title, two body strings and a button title.
     */
    private String tyTitle;
    private String tyBody1;
    private String tyBody2;
    private String tyButtonTitle;

    public String getTyBody2() {
        return tyBody2;
    }

    public String getBodySizeOptionInStock() {
        return bodySizeOptionInStock;
    }

    public String getTyTitle() {
        return tyTitle;
    }

    public String getTyButtonTitle() {
        return tyButtonTitle;
    }

    public String getBodyEmailInput() {
        return bodyEmailInput;
    }

    public String getTyBody1() {
        return tyBody1;
    }

    public String getButtonTitlePreorder() {
        return buttonTitlePreorder;
    }

    public String getBodyAutoPlaceOption() {
        return bodyAutoPlaceOption;
    }

    public String getButtonTitleOOS() {
        return buttonTitleOOS;
    }

    public String getBodyDescription2() {
        return bodyDescription2;
    }

    public String getTitle() {
        return title;
    }

    public String getBodySizeOptionSubtitle() {
        return bodySizeOptionSubtitle;
    }

    public String getBodyNote() {
        return bodyNote;
    }

    public String getBodySizeOptionTitle() {
        return bodySizeOptionTitle;
    }

    public String getButtonTitleInStock() {
        return buttonTitleInStock;
    }

    public String getBodySizeOptionPreorder() {
        return bodySizeOptionPreorder;
    }

    public String getBodyNoteTitle() {
        return bodyNoteTitle;
    }

    public String getBodyDescription1() {
        return bodyDescription1;
    }

    public String getBodySizeAlertMsgInStock() {
        return bodySizeAlertMsgInStock;
    }

    public String getBodySizeAlertMsgPreorder() {
        return bodySizeAlertMsgPreorder;
    }
}
