/*
 * Pairs a BannerMessages banner with a ModelDialogResponse, held in public fields named banner and
 * modalDialog that also have getters and setters.
 */
package com.valdetor.data.model;

public class DutyInclusiveResponse {

    public BannerMessages banner;
    public ModelDialogResponse modalDialog;

    public ModelDialogResponse getModalDialog() {
        return modalDialog;
    }

    public void setModalDialog(ModelDialogResponse modalDialog) {
        this.modalDialog = modalDialog;
    }

    public BannerMessages getBanner() {
        return banner;
    }

    public void setBanner(BannerMessages banner) {
        this.banner = banner;
    }
}
