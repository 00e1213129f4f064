/*
 * Holds the money and label lines of an order summary as strings, pairing most amounts with a
 * title field, such as subTotal with subTotalTitle and salesTax with salesTaxTitle. No arithmetic
 * is done here: grandTotal, finalTotal and the discount amounts are kept exactly as given, so any
 * formatting or currency symbol comes from whoever fills the object. Twelve of the 22 fields have
 * setters. The other ten, including grandTotal, subTotal, shippingCost and salesTax, have only
 * getters and stay null unless set some other way.
 */
package com.valdetor.data.model;

public class ShipmentSummaryResponse {

    private String promoAmount;
    private String promoCode;
    private String storeCredit;
    private String giftCert;
    private String grandTotal;
    /**
     * One declaration covers nine fields. shippingCost and salesTax are amounts and the rest are
     * titles, and of the nine only promoCodeTitle, storeCreditTitle and giftCertTitle have
     * setters.
     */
    private String subTotal, grandTotalTitle, subTotalTitle,
            promoCodeTitle, storeCreditTitle, giftCertTitle, shippingCost, salesTax, salesTaxTitle;
    /**
     * Unlike every other field this one is public, so callers can assign it directly; its getter
     * is the only accessor the class defines for it.
     */
    public String shippingMethodTitle;
    /**
     * finalTotal is kept apart from grandTotal, and no relation between the two is enforced; each
     * holds whatever string was stored.
     */
    private String finalTotal;
    private String giftWrapCost, giftWrapTitle;
    private String miscDiscount, miscDiscountTitle;
    /**
     * loyaltyAmountTitle sits beside loyaltyReward in the same way the other title fields sit
     * beside their amounts, and both have setters.
     */
    private String loyaltyAmountTitle, loyaltyReward;

    public String getMiscDiscount() {
        return miscDiscount;
    }

    public void setMiscDiscount(String miscDiscount) {
        this.miscDiscount = miscDiscount;
    }

    public String getMiscDiscountTitle() {
        return miscDiscountTitle;
    }

    public void setMiscDiscountTitle(String miscDiscountTitle) {
        this.miscDiscountTitle = miscDiscountTitle;
    }

    public String getFinalTotal() {
        return finalTotal;
    }

    public void setFinalTotal(String finalTotal) {
        this.finalTotal = finalTotal;
    }

    public String getGiftCert() {
        return giftCert;
    }

    public void setGiftCert(String giftCert) {
        this.giftCert = giftCert;
    }

    public String getGiftCertTitle() {
        return giftCertTitle;
    }

    public void setGiftCertTitle(String giftCertTitle) {
        this.giftCertTitle = giftCertTitle;
    }

    public String getPromoCodeTitle() {
        return promoCodeTitle;
    }

    public void setPromoCodeTitle(String promoCodeTitle) {
        this.promoCodeTitle = promoCodeTitle;
    }

    public String getPromoAmount() {
        return promoAmount;
    }

    public void setPromoAmount(String promoAmount) {
        this.promoAmount = promoAmount;
    }

    public String getStoreCreditTitle() {
        return storeCreditTitle;
    }

    public void setStoreCreditTitle(String storeCreditTitle) {
        this.storeCreditTitle = storeCreditTitle;
    }

    public String getStoreCredit() {
        return storeCredit;
    }

    public void setStoreCredit(String storeCredit) {
        this.storeCredit = storeCredit;
    }

    public String getGrandTotalTitle() {
        return grandTotalTitle;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getSalesTaxTitle() {
        return salesTaxTitle;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public String getShippingMethodTitle() {
        return shippingMethodTitle;
    }

    public String getShippingCost() {
        return shippingCost;
    }

    public String getSalesTax() {
        return salesTax;
    }

    public String getSubTotalTitle() {
        return subTotalTitle;
    }

    public String getGiftWrapCost() {
        return giftWrapCost;
    }

    public String getGiftWrapTitle() {
        return giftWrapTitle;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getLoyaltyAmountTitle() {
        return loyaltyAmountTitle;
    }

    public void setLoyaltyAmountTitle(String loyaltyAmountTitle) {
        this.loyaltyAmountTitle = loyaltyAmountTitle;
    }

    public String getLoyaltyReward() {
        return loyaltyReward;
    }

    public void setLoyaltyReward(String loyaltyReward) {
        this.loyaltyReward = loyaltyReward;
    }
}
