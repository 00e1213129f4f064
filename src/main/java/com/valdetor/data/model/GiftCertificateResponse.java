/*
 * Carries the buyable e-gift certificate values together with four screen messages and the
 * duty-inclusive pricing flag and text. Every field is private and has only a getter, so no code
 * in this class assigns them, and each stays null or false unless filled reflectively.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * The e-gift certificate values with the screen's texts.
 */
public class GiftCertificateResponse {
    private List<GiftCertificate> giftCert;
    private String msg1;
    private String msg2;
    private String msg3;
    private String msg4;
    private boolean isDutyInclusivePricingCountry;
    private String dutyInclusiveMessaging;

    public List<GiftCertificate> getGiftCert() {
        return giftCert;
    }

    public String getMsg1() {
        return msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public String getMsg3() {
        return msg3;
    }

    public String getMsg4() {
        return msg4;
    }

    public boolean isDutyInclusivePricingCountry() {
        return isDutyInclusivePricingCountry;
    }

    public String getDutyInclusiveMessaging() {
        return dutyInclusiveMessaging;
    }
}
