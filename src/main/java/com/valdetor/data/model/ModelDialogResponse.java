/*
 * Holds the texts for a modal dialog: a header, four body text slots numbered 1 to 4 and two
 * call-to-action labels numbered 1 and 2. Every field is public and also has a getter and a setter
 * that store and return the value unchanged, with no checks. A slot left unset therefore reads as
 * null, and callers decide how to treat empty slots.
 */
package com.valdetor.data.model;

public class ModelDialogResponse {
    public String modalDialogHeader;
    public String modalDialogText1;
    public String modalDialogText2;
    public String modalDialogText3;
    public String modalDialogText4;
    /**
     * CTA2 is declared before CTA1; declaration order has no effect, because each label is reached
     * by its own name.
     */
    public String modalDialogCTA2;
    public String modalDialogCTA1;

    public String getModalDialogText4() {
        return modalDialogText4;
    }

    public void setModalDialogText4(String modalDialogText4) {
        this.modalDialogText4 = modalDialogText4;
    }

    public String getModalDialogHeader() {
        return modalDialogHeader;
    }

    public void setModalDialogHeader(String modalDialogHeader) {
        this.modalDialogHeader = modalDialogHeader;
    }

    public String getModalDialogText1() {
        return modalDialogText1;
    }

    public void setModalDialogText1(String modalDialogText1) {
        this.modalDialogText1 = modalDialogText1;
    }

    public String getModalDialogText2() {
        return modalDialogText2;
    }

    public void setModalDialogText2(String modalDialogText2) {
        this.modalDialogText2 = modalDialogText2;
    }

    public String getModalDialogText3() {
        return modalDialogText3;
    }

    public void setModalDialogText3(String modalDialogText3) {
        this.modalDialogText3 = modalDialogText3;
    }

    public String getModalDialogCTA2() {
        return modalDialogCTA2;
    }

    public void setModalDialogCTA2(String modalDialogCTA2) {
        this.modalDialogCTA2 = modalDialogCTA2;
    }

    public String getModalDialogCTA1() {
        return modalDialogCTA1;
    }

    public void setModalDialogCTA1(String modalDialogCTA1) {
        this.modalDialogCTA1 = modalDialogCTA1;
    }
}
