/*
 * Describes one size of a product: raw and formatted prices, the label and size value, stock
 * quantity and status, preorder details, eligibility flags, messages and a selection flag. Stock
 * state is spread over the independent fields instock, outOfStock, preorder and quantity, and
 * nothing in this class keeps them consistent. Prices are strings, and the formatted variants are
 * stored separately rather than derived from price and retailPrice.
 */
package com.valdetor.data.model;

public class Size {

    private String retailPrice;
    private String price;
    private String sizeLabel;
    private String size;
    /**
     * A primitive int, so a missing value reads as 0, which looks the same as a real count of
     * zero.
     */
    private int quantity;
    private boolean instock;
    private String quantityStatus;
    private String preorderDate;
    private boolean outOfStock;
    /**
     * The getter for this field is isPreOrder and the setter is setPreorder, with different
     * capitalisation, so search for both spellings when renaming.
     */
    private boolean preorder;
    private boolean eligibleForSpecialOrder;
    private String inventoryDisclaimer;
    /**
     * bisMessage, inventoryDisclaimer and eligibleForBuyNow have getters only, so they stay null
     * or false unless assigned by other means.
     */
    private String bisMessage;
    private boolean eligibleForBuyNow;
    private boolean finalSale;
    private String formattedRetailPrice;
    private String formattedPrice;
    /**
     * Defaults to false and changes in this class only through setSelected; the stock fields have
     * no effect on it.
     */
    private boolean selected;

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSizeLabel() {
        return sizeLabel;
    }

    public void setSizeLabel(String sizeLabel) {
        this.sizeLabel = sizeLabel;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isPreOrder() {
        return preorder;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    public String getQuantityStatus() {
        return quantityStatus;
    }

    public void setQuantityStatus(String quantityStatus) {
        this.quantityStatus = quantityStatus;
    }

    public String getPreorderDate() {
        return preorderDate;
    }

    public void setPreorderDate(String preorderDate) {
        this.preorderDate = preorderDate;
    }

    public void setPreorder(boolean preorder) {
        this.preorder = preorder;
    }

    public boolean isInstock() {
        return instock;
    }

    public void setInstock(boolean instock) {
        this.instock = instock;
    }

    public boolean isEligibleForSpecialOrder() {
        return eligibleForSpecialOrder;
    }

    public void setEligibleForSpecialOrder(boolean eligibleForSpecialOrder) {
        this.eligibleForSpecialOrder = eligibleForSpecialOrder;
    }

    public String getBisMessage() {
        return bisMessage;
    }

    public boolean isEligibleForBuyNow() {
        return eligibleForBuyNow;
    }

    public String getInventoryDisclaimer() {
        return inventoryDisclaimer;
    }

    public boolean isFinalSale() {
        return finalSale;
    }

    public void setFinalSale(boolean finalSale) {
        this.finalSale = finalSale;
    }

    public String getFormattedRetailPrice() {
        return formattedRetailPrice;
    }

    public void setFormattedRetailPrice(String formattedRetailPrice) {
        this.formattedRetailPrice = formattedRetailPrice;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
