/*
 * Holds one cart line as plain fields with matching accessors: product identity (code, size,
 * colour), quantity, price strings, display flags, gift-certificate details and shipping text. No
 * method computes or checks anything. Each getter returns its field as stored, and each plain
 * setter overwrites it, so any rules on these values live in the callers. Lists and maps start
 * empty rather than null, except giftCertList, which stays null until set. Three nested classes
 * each hold one value under the JSON key "Black" plus an open map for other name/value pairs.
 */
package com.valdetor.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartItem {

    private String code;
    private String size;
    /**
     * No bounds are applied, so zero or negative counts pass through setQuantity and getQuantity
     * unchanged.
     */
    private int quantity;
    /**
     * Read and written through getIsMerged/setIsMerged rather than an isMerged() accessor; false
     * until set.
     */
    private boolean isMerged;
    private String imageURL;
    private String productName;
    private String brandName;
    private String color;
    /**
     * price and retailPrice are kept as strings, so any parsing, comparison or formatting belongs
     * to the caller.
     */
    private String price;
    private String retailPrice;
    /**
     * Readable through both getIsOnSale() and isOnSale(), which return this same field; isPreOrder
     * likewise has getIsPreOrder() and isPreOrder().
     */
    private boolean isOnSale;
    private boolean isPreOrder;
    private String disclaimer;
    private String conciseDisclaimer;
    private String inventoryAlert;
    /**
     * Starts as an empty list, so getAvailableSizes returns a non-null list until
     * setAvailableSizes is given null.
     */
    private List<String> availableSizes = new ArrayList<>();
    /**
     * Filled one pair at a time by setAdditionalProperty; as a HashMap it lets a repeated name
     * replace the earlier value, and it accepts null keys and values.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    /**
     * These three have getters but no setters here, so they stay null unless something assigns the
     * fields directly.
     */
    private AvailableImageURLs availableImageURLs;
    private AvailableColorCodes availableColorCodes;
    private AvailableColors availableColors;
    /**
     * Both flags share one declaration; their setters are named setNewArrival and setBestSeller,
     * without the "is" prefix.
     */
    private boolean isNewArrival,isBestSeller;
    /**
     * Held apart from size; neither setter touches the other field, so the two can differ.
     */
    private String updatedSize;
    /**
     * Starts empty, so getSizeDetails is non-null until setSizeDetails is given null.
     */
    private List<Size> sizeDetails = new ArrayList<>();
    private String couponNotification;
    /**
     * Unlike the other lists this starts null; it is reached through
     * getGiftCertificateList/setGiftCertificateList, whose names differ from the field.
     */
    private List<GiftCertificate> giftCertList;
    private boolean isEmailGiftCert;
    private boolean isGiftCert;
    private String giftRecipient;
    private String giftMsg;
    private String serialNumber;
    /**
     * cantShipOutsideUS, unShippableMsg and priceUSD have getters only, so from outside they are
     * read-only and keep false or null unless assigned directly.
     */
    private boolean cantShipOutsideUS;
    private String unShippableMsg;
    private String priceUSD;
    private String department;
    /**
     * Four flags in one declaration, each with an isX() getter and no setter.
     */
    private boolean isEarlyAccess,isWeddingShop,isOOS,isCollection;
    private String productBadge;
    private boolean isFinalSale;
    private String productPolicyDisclaimer;
    private WarningResponse cancerWarning;
    private BadgesData appProductBadge;
    private String categoryName;
    private String priceAmount;
    /**
     * Separate from isOOS; the two flags are independent, and only this one has a setter.
     */
    private boolean isOutOfStock;
    private String unShippableUnderlineMsg;
   private boolean isTriplePointsEligible;

    public String getConciseDisclaimer() {
        return conciseDisclaimer;
    }

    public void setConciseDisclaimer(String conciseDisclaimer) {
        this.conciseDisclaimer = conciseDisclaimer;
    }

    public BadgesData getAppProductBadge() {
        return appProductBadge;
    }

    public void setAppProductBadge(BadgesData appProductBadge) {
        this.appProductBadge = appProductBadge;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public boolean getIsMerged() {
        return isMerged;
    }

    public void setIsMerged(boolean isMerged) {
        this.isMerged = isMerged;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public boolean getIsOnSale() {
        return isOnSale;
    }

    public void setIsOnSale(boolean isOnSale) {
        this.isOnSale = isOnSale;
    }

    public boolean getIsPreOrder() {
        return isPreOrder;
    }

    public void setIsPreOrder(boolean isPreOrder) {
        this.isPreOrder = isPreOrder;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getInventoryAlert() {
        return inventoryAlert;
    }

    public void setInventoryAlert(String inventoryAlert) {
        this.inventoryAlert = inventoryAlert;
    }

    /**
     * Returns the live list, so changes made through it show up in this item.
     */
    public List<String> getAvailableSizes() {
        return availableSizes;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list by the caller are
     * seen here.
     */
    public void setAvailableSizes(List<String> availableSizes) {
        this.availableSizes = availableSizes;
    }

    /**
     * Returns the live map rather than a copy; callers can add or remove entries directly.
     */
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * Putting a name that already exists overwrites its earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Non-static inner class. Gson fills black from the key "Black"; any other pairs arrive only
     * through setAdditionalProperty.
     */
    public class AvailableImageURLs {

        /**
         * Maps the capitalised JSON key "Black" to the lowercase field black.
         */
        @SerializedName("Black")
        private String black;
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        public String getBlack() {
            return black;
        }

        public void setBlack(String black) {
            this.black = black;
        }

        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

    }

    /**
     * Same shape as AvailableImageURLs: one "Black" entry and an open map.
     */
    public class AvailableColorCodes {

        @SerializedName("Black")
        private String black;
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        public String getBlack() {
            return black;
        }

        public void setBlack(String black) {
            this.black = black;
        }

        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }
    }

    /**
     * Same shape again: one "Black" entry plus an open map for other pairs.
     */
    public class AvailableColors {

        @SerializedName("Black")
        private String black;
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        public String getBlack() {
            return black;
        }

        public void setBlack(String black) {
            this.black = black;
        }

        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }
    }

    /**
     * May return null, since no setter assigns this field.
     */
    public AvailableImageURLs getAvailableImageURLs() {
        return availableImageURLs;
    }

    public AvailableColorCodes getAvailableColorCodes() {
        return availableColorCodes;
    }

    public AvailableColors getAvailableColors() {
        return availableColors;
    }

    public boolean isNewArrival() {
        return isNewArrival;
    }

    public void setNewArrival(boolean newArrival) {
        isNewArrival = newArrival;
    }

    public boolean isBestSeller() {
        return isBestSeller;
    }

    public void setBestSeller(boolean bestSeller) {
        isBestSeller = bestSeller;
    }

    public String getUpdatedSize() {
        return updatedSize;
    }

    public void setUpdatedSize(String updatedSize) {
        this.updatedSize = updatedSize;
    }

    public List<Size> getSizeDetails() {
        return sizeDetails;
    }

    public void setSizeDetails(List<Size> sizeDetails) {
        this.sizeDetails = sizeDetails;
    }

    public String getCouponNotification() {
        return couponNotification;
    }

    public void setCouponNotification(String couponNotification) {
        this.couponNotification = couponNotification;
    }

    /**
     * May return null: giftCertList has no initial value, unlike the other lists.
     */
    public List<GiftCertificate> getGiftCertificateList() {
        return giftCertList;
    }

    /**
     * Keeps the caller's list reference; passing null restores the null state.
     */
    public void setGiftCertificateList(List<GiftCertificate> giftCertificateList) {
        this.giftCertList = giftCertificateList;
    }

    public boolean isEmailGiftCert() {
        return isEmailGiftCert;
    }

    public void setIsEmailGiftCert(boolean emailGiftCert) {
        isEmailGiftCert = emailGiftCert;
    }

    public boolean isGiftCert() {
        return isGiftCert;
    }

    public void setIsGiftCert(boolean giftCert) {
        isGiftCert = giftCert;
    }

    public String getGiftRecipient() {
        return giftRecipient;
    }

    public void setGiftRecipient(String giftRecipient) {
        this.giftRecipient = giftRecipient;
    }

    public String getGiftMsg() {
        return giftMsg;
    }

    public void setGiftMsg(String giftMsg) {
        this.giftMsg = giftMsg;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public boolean isCantShipOutsideUS() {
        return cantShipOutsideUS;
    }

    public String getUnShippableMsg() {
        return unShippableMsg;
    }

    public String getPriceUSD() {
        return priceUSD;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public boolean isEarlyAccess() {
        return isEarlyAccess;
    }

    public boolean isWeddingShop() {
        return isWeddingShop;
    }

    /**
     * Returns the same field as getIsOnSale().
     */
    public boolean isOnSale() {
        return isOnSale;
    }

    /**
     * Returns the same field as getIsPreOrder().
     */
    public boolean isPreOrder() {
        return isPreOrder;
    }

    /**
     * Returns isOOS, not isOutOfStock; the two flags do not affect each other.
     */
    public boolean isOOS() {
        return isOOS;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public String getProductBadge() {
        return productBadge;
    }

    public boolean isFinalSale() {
        return isFinalSale;
    }

    public String getProductPolicyDisclaimer() {
        return productPolicyDisclaimer;
    }

    public void setProductPolicyDisclaimer(String productPolicyDisclaimer) {
        this.productPolicyDisclaimer = productPolicyDisclaimer;
    }

    public WarningResponse getCancerWarning() {
        return cancerWarning;
    }

    public void setCancerWarning(WarningResponse cancerWarning) {
        this.cancerWarning = cancerWarning;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    /**
     * Returns isOutOfStock only; isOOS is read through isOOS().
     */
    public boolean isOutOfStock() {
        return isOutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        isOutOfStock = outOfStock;
    }

    public String getUnShippableUnderlineMsg() {
        return unShippableUnderlineMsg;
    }

    public void setUnShippableUnderlineMsg(String unShippableUnderlineMsg) {
        this.unShippableUnderlineMsg = unShippableUnderlineMsg;
    }
    public boolean isTriplePointsEligible() {
        return isTriplePointsEligible;
    }

    public void setTriplePointsEligible(boolean triplePointsEligible) {
        isTriplePointsEligible = triplePointsEligible;
    }
}
