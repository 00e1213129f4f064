/*
 * Nothing in the class assigns its private fields and there are no setters, so each value stays
 * null unless a reflection-based parser writes it. The fields fall into button titles for three
 * stock states, size-option body texts, size alert messages, general body and note texts, and a
 * group prefixed "ty" with its own title, two body lines and a button title.
 */
package com.valdetor.data.model;

//Contains size based messages for the back in stock window
public class BackInStockMessages {

    /**
     * The three button titles are chosen by stock state: in stock, preorder or out of stock.
     */
    private String buttonTitleInStock;

    private String buttonTitlePreorder;

    private String buttonTitleOOS;

    private String bodySizeOptionTitle;

    private String bodySizeOptionSubtitle;

    private String bodySizeOptionInStock;

    private String bodySizeOptionPreorder;

    /**
     * Alert texts paired with the in-stock and preorder size options above.
     */
    private String bodySizeAlertMsgInStock;

    private String bodySizeAlertMsgPreorder;

    private String title;

    private String bodyDescription1;

    private String bodyDescription2;

    private String bodyNoteTitle;

    private String bodyNote;

    private String bodyEmailInput;

    /**
     * Separate title, body and button texts grouped under the "ty" prefix.
     */
    private String tyTitle;

    private String tyBody1;

    private String tyBody2;

    private String tyButtonTitle;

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

    public String getTyBody2() {
        return tyBody2;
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
