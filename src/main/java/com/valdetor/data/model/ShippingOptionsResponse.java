/*
 * Models one selectable shipping option: display text, cost and delivery strings, duty details,
 * promotional messages and a few display flags. It implements Serializable, so Java serialization
 * can write it, provided every value it holds is serializable too. Most fields have a getter and
 * setter pair; the duty detail strings, defaultRecipientName and isFree have getters only.
 */
package com.valdetor.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShippingOptionsResponse implements Serializable {
    /**
     * shippingOption and shippingOptionDisplay are separate strings, and nothing here derives one
     * from the other, so the two can differ.
     */
    private String shippingOption, shippingOptionDisplay, estimatedDelivery, shippingCost;
    /**
     * As a Number rather than a primitive, this can be null when no type was given. Callers must
     * handle null before calling intValue() or a similar method.
     */
    private Number shippingType;
    private boolean isSelected;
    private String internationalID;
    private String shippingTypeImage;
    private String signatureNotice;
    /**
     * Starts as an empty list, so getDutyOption returns a non-null list until setDutyOption stores
     * another reference, which may be null. The getter hands out the live list, so a caller adding
     * to it changes this object.
     */
    private ArrayList<DutyOption> dutyOption = new ArrayList<>();
    private String dutyMsg;
    /**
     * Defaults to true, so the divider flag stays on unless a caller passes false to
     * setShouldShowDivider.
     */
    private boolean shouldShowDivider = true;
    /**
     * dutyDetailsMsg, dutyDetailsHeader, defaultRecipientName and isFree have getters but no
     * setters in this class, so they stay null or false unless assigned by other means.
     */
    private String dutyDetailsMsg, dutyDetailsHeader;
    private String defaultRecipientName;
    private boolean isFree;
    /**
     * The three promo strings are set one at a time, and none is checked against the others; a
     * header can exist without a body or message.
     */
    private String promoMsg, promoMsgInfoHeader, promoMsgInfoBody;

    public String getInternationalID() {
        return internationalID;
    }

    public void setInternationalID(String internationalID) {
        this.internationalID = internationalID;
    }

    public String getEstimatedDelivery() {
        return estimatedDelivery;
    }

    public void setEstimatedDelivery(String estimatedDelivery) {
        this.estimatedDelivery = estimatedDelivery;
    }

    public String getShippingCost() {
        return shippingCost;
    }

    public void setShippingCost(String shippingCost) {
        this.shippingCost = shippingCost;
    }

    public String getShippingOption() {
        return shippingOption;
    }

    public void setShippingOption(String shippingOption) {
        this.shippingOption = shippingOption;
    }

    public String getShippingOptionDisplay() {
        return shippingOptionDisplay;
    }

    public void setShippingOptionDisplay(String shippingOptionDisplay) {
        this.shippingOptionDisplay = shippingOptionDisplay;
    }

    public Number getShippingType() {
        return shippingType;
    }

    public void setShippingType(Number shippingType) {
        this.shippingType = shippingType;
    }

    public String getShippingTypeImage() {
        return shippingTypeImage;
    }

    public void setShippingTypeImage(String shippingTypeImage) {
        this.shippingTypeImage = shippingTypeImage;
    }

    public String getSignatureNotice() {
        return signatureNotice;
    }

    public void setSignatureNotice(String signatureNotice) {
        this.signatureNotice = signatureNotice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public ArrayList<DutyOption> getDutyOption() {
        return dutyOption;
    }

    public void setDutyOption(ArrayList<DutyOption> dutyOption) {
        this.dutyOption = dutyOption;
    }

    public String getDutyMsg() {
        return dutyMsg;
    }

    public void setDutyMsg(String dutyMsg) {
        this.dutyMsg = dutyMsg;
    }

    public boolean isShouldShowDivider() {
        return shouldShowDivider;
    }

    public void setShouldShowDivider(boolean shouldShowDivider) {
        this.shouldShowDivider = shouldShowDivider;
    }

    public String getDutyDetailsMsg() {
        return dutyDetailsMsg;
    }

    public String getDutyDetailsHeader() {
        return dutyDetailsHeader;
    }

    public String getDefaultRecipientName() {
        return defaultRecipientName;
    }

    public boolean isFree() {
        return isFree;
    }

    public String getPromoMsg() {
        return promoMsg;
    }

    public void setPromoMsg(String promoMsg) {
        this.promoMsg = promoMsg;
    }

    public String getPromoMsgInfoHeader() {
        return promoMsgInfoHeader;
    }

    public void setPromoMsgInfoHeader(String promoMsgInfoHeader) {
        this.promoMsgInfoHeader = promoMsgInfoHeader;
    }

    public String getPromoMsgInfoBody() {
        return promoMsgInfoBody;
    }

    public void setPromoMsgInfoBody(String promoMsgInfoBody) {
        this.promoMsgInfoBody = promoMsgInfoBody;
    }
}
