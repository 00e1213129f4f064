/*
 * Holds one banner text. The field is public, so it can be written directly as well as through the
 * setter.
 */
package com.valdetor.data.model;

public class BannerMessages {
    public String bannerText;

    public BannerMessages() {
        // empty construtor
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }
}
