/*
 * Holds everything shown for one product: identity codes, name and brand, color, images, display
 * and raw prices, size data, stock, sale and visibility flags, gift fields, descriptive text,
 * reviews, rating fields and three lists of recommended products. Nothing is computed; accessors
 * read and write the fields directly. Most list fields start as empty ArrayLists, so a fresh
 * instance returns an empty list rather than null. Setters store the reference they are given,
 * though, so a list can later become null or be shared with the caller. Several fields have only a
 * getter, and a few rating and review fields are public with no accessors.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {

    private String code;
    private String code2;
    private String department;
    private String name;
    private String brand;
    private String color;
    private String colorSwatch;
    /**
     * Starts as an empty list, so getImages on a new instance can be iterated without a null
     * check. After setImages the getter returns exactly the reference passed, which may be null.
     */
    private List<String> images = new ArrayList<>();
    /**
     * priceDisplay and retailPriceDisplay sit beside price and retailPrice below. All four are
     * Strings and none is derived from another here, so each must be set separately.
     */
    private String priceDisplay;
    private String retailPriceDisplay;
    private String selectedSize;
    private String price;
    private String retailPrice;
    /**
     * Setters for most boolean fields named with an is prefix keep it, as in setIsOneSize and
     * setIsOOS. isDesignerHearted and isOutOfStock use setDesignerHearted and setOutOfStock
     * instead, so callers must use the exact names declared.
     */
    private boolean isOneSize;
    private boolean onSale;
    private boolean isFavorite;
    private boolean isBackInStockVisible;
    /**
     * isOOS and isOutOfStock below are two separate fields with separate accessors. Setting one
     * leaves the other unchanged.
     */
    private boolean isOOS;
    private boolean isAllPreOrder;
    private boolean isSpecialOrderVisible;
    private boolean isEmailOption;
    /**
     * Only the getter isEarlyAccess is declared, so through this class the flag reads false on a
     * new instance.
     */
    private boolean isEarlyAccess;
    private String giftMessage;
    /**
     * The field and both of its accessors keep this spelling, so any lookup by name must use it as
     * written.
     */
    private String receipientEmail;
    private String aboutDesigner;
    private List<String> sizeAndFit = new ArrayList<>();
    private List<String> bulletDescription = new ArrayList<>();
    private String ingredients;
    /**
     * Unlike the other lists this one is not initialised. getSocialEntryWithProducts returns null
     * until its setter is called.
     */
    private List<SocialEntryWithProducts> socialEntryWithProducts;
    private List<Review> reviews = new ArrayList<>();
    private boolean finalSale;
    private String estimatedDeliveryDate;
    private String sizeGuideUrl;
    private SizeCollection sizeCollection;

    private CottonSealResponse cottonSeal;
    private boolean isDesignerHearted;
    private String heartDesignerMessage;
    private String finalSaleMessage;

    /**
     * The three recommendation lists start empty and are replaced wholesale, not merged, by their
     * setters.
     */
    private List<ProductRecommendation> completeTheLook = new ArrayList<>();
    private List<ProductRecommendation> productRecommendations = new ArrayList<>();
    private List<ProductRecommendation> recentViewedItems = new ArrayList<>();

    private boolean unisexImageSelect;
    /**
     * shippingReturnLink, beautyBullets, brandLink, disclaimerText, sizeOrigin,
     * isFavoriteDisabled, isBeauty, productBadge, isWeddingShop, isCollection, ingredients and the
     * two popup message fields have getters but no setters here. Through these methods a new
     * instance reports null or false for each of them.
     */
    private String shippingReturnLink;
    private BeautyBullets beautyBullets;
    private String shareLink;
    private String brandLink;
    private String disclaimerText;
    private String sizeOrigin;
    /**
     * Read by isMyFavDisabled, whose name differs from the field's, and there is no setter for it.
     */
    private boolean isFavoriteDisabled;
    private boolean isBeauty;
    private String productBadge;
    private boolean isWeddingShop;
    private boolean isCollection;
    private BackInStockMessages backInStockPopup;
    private SpecialOrderMessages specialOrderPopup;
    private BadgesData appProductBadge;
    private String sweepstakesExtraComment;
    /**
     * Separate from isOOS above; setOutOfStock writes only this field.
     */
    private boolean isOutOfStock;
    private String unisexSizeMessage;

    public CottonSealResponse getCottonSeal() {
        return cottonSeal;
    }

    public void setCottonSeal(CottonSealResponse cottonSeal) {
        this.cottonSeal = cottonSeal;
    }

    public String getHeartDesignerMessage() {
        return heartDesignerMessage;
    }

    public void setHeartDesignerMessage(String heartDesignerMessage) {
        this.heartDesignerMessage = heartDesignerMessage;
    }

    public boolean isDesignerHearted() {
        return isDesignerHearted;
    }

    public void setDesignerHearted(boolean designerHearted) {
        isDesignerHearted = designerHearted;
    }

    public String getFinalSaleMessage() {
        return finalSaleMessage;
    }

    public void setFinalSaleMessage(String finalSaleMessage) {
        this.finalSaleMessage = finalSaleMessage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode2() {
        return code2;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColorSwatch() {
        return colorSwatch;
    }

    public void setColorSwatch(String colorSwatch) {
        this.colorSwatch = colorSwatch;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this product's images.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getRetailPriceDisplay() {
        return retailPriceDisplay;
    }

    public void setRetailPriceDisplay(String retailPriceDisplay) {
        this.retailPriceDisplay = retailPriceDisplay;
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

    public String getAboutDesigner() {
        return aboutDesigner;
    }

    public void setAboutDesigner(String aboutDesigner) {
        this.aboutDesigner = aboutDesigner;
    }

    public List<String> getSizeAndFit() {
        return sizeAndFit;
    }

    public void setSizeAndFit(List<String> sizeAndFit) {
        this.sizeAndFit = sizeAndFit;
    }

    public List<String> getBulletDescription() {
        return bulletDescription;
    }

    public void setBulletDescription(List<String> bulletDescription) {
        this.bulletDescription = bulletDescription;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Writes the same field that isFavorite reads; the setter name keeps the is prefix while the
     * getter's does not.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    public boolean isFinalSale() {
        return finalSale;
    }

    public void setFinalSale(boolean finalSale) {
        this.finalSale = finalSale;
    }

    public List<ProductRecommendation> getCompleteTheLook() {
        return completeTheLook;
    }

    public void setCompleteTheLook(List<ProductRecommendation> completeTheLook) {
        this.completeTheLook = completeTheLook;
    }

    public List<ProductRecommendation> getProductRecommendations() {
        return productRecommendations;
    }

    public void setProductRecommendations(List<ProductRecommendation> productRecommendations) {
        this.productRecommendations = productRecommendations;
    }

    public String getEstimatedDeliveryDate() {
        return estimatedDeliveryDate;
    }

    public void setEstimatedDeliveryDate(String estimatedDeliveryDate) {
        this.estimatedDeliveryDate = estimatedDeliveryDate;
    }

    public String getSizeGuideUrl() {
        return sizeGuideUrl;
    }

    public void setSizeGuideUrl(String sizeGuideUrl) {
        this.sizeGuideUrl = sizeGuideUrl;
    }

    /**
     * Reads isOOS only; isOutOfStock has its own getter and may hold a different value.
     */
    public boolean isOOS() {
        return isOOS;
    }

    public void setIsOOS(boolean isOOS) {
        this.isOOS = isOOS;
    }

    public boolean isAllPreOrder() {
        return isAllPreOrder;
    }

    public void setIsAllPreOrder(boolean isAllPreOrder) {
        this.isAllPreOrder = isAllPreOrder;
    }

    public boolean isBackInStockVisible() {
        return isBackInStockVisible;
    }

    public void setIsBackInStockVisible(boolean isBackInStockVisible) {
        this.isBackInStockVisible = isBackInStockVisible;
    }

    public boolean isSpecialOrderVisible() {
        return isSpecialOrderVisible;
    }

    public void setIsSpecialOrderVisible(boolean isSpecialOrderVisible) {
        this.isSpecialOrderVisible = isSpecialOrderVisible;
    }

    public boolean isUnisexImageSelect() {
        return unisexImageSelect;
    }

    public void setUnisexImageSelect(boolean unisexImageSelect) {
        this.unisexImageSelect = unisexImageSelect;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public boolean isOneSize() {
        return isOneSize;
    }

    public void setIsOneSize(boolean isOneSize) {
        this.isOneSize = isOneSize;
    }

    public List<SocialEntryWithProducts> getSocialEntryWithProducts() {
        return socialEntryWithProducts;
    }

    public void setSocialEntryWithProducts(List<SocialEntryWithProducts> socialEntryWithProducts) {
        this.socialEntryWithProducts = socialEntryWithProducts;
    }

    public boolean isEmailOption() {
        return isEmailOption;
    }

    public void setIsEmailOption(boolean isEmailOption) {
        this.isEmailOption = isEmailOption;
    }

    public String getGiftMessage() {
        return giftMessage;
    }

    public void setGiftMessage(String giftMessage) {
        this.giftMessage = giftMessage;
    }

    public String getReceipientEmail() {
        return receipientEmail;
    }

    public void setReceipientEmail(String receipientEmail) {
        this.receipientEmail = receipientEmail;
    }

    public String getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(String selectedSize) {
        this.selectedSize = selectedSize;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public List<ProductRecommendation> getRecentViewedItems() {
        return recentViewedItems;
    }

    public void setRecentViewedItems(List<ProductRecommendation> recentViewedItems) {
        this.recentViewedItems = recentViewedItems;
    }

    public boolean isEarlyAccess() {
        return isEarlyAccess;
    }

    /**
     * Boxed Doubles, so unlike primitives they start as null and can stay null. Unboxing either
     * into a double without a null check throws a NullPointerException.
     */
    public Double overAllRating;
    public Double overAllSizing;

    /**
     * This list and the two public fields below have no accessors, so callers read and assign them
     * directly. reviewFilters starts as null, unlike the initialised lists above.
     */
    public List<String> reviewFilters;

    public String writeReviewLink;

    public ReviewSummary reviewSummary;

    public String getShippingReturnLink() {
        return shippingReturnLink;
    }

    public BackInStockMessages getBackInStockPopup() {
        return backInStockPopup;
    }

    public SpecialOrderMessages getSpecialOrderPopup() {
        return specialOrderPopup;
    }

    public String getBrandLink() {
        return brandLink;
    }

    public BeautyBullets getBeautyBullets() {
        return beautyBullets;
    }

    public String getDisclaimerText() {
        return disclaimerText;
    }

    public boolean isBeauty() {
        return isBeauty;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getSizeOrigin() {
        return sizeOrigin;
    }

    /**
     * Returns isFavoriteDisabled despite the differing method name.
     */
    public boolean isMyFavDisabled() {
        return isFavoriteDisabled;
    }

    public String getProductBadge() {
        return productBadge;
    }

    public boolean isWeddingShop() {
        return isWeddingShop;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public BadgesData getAppProductBadge() {
        return appProductBadge;
    }

    public void setAppProductBadge(BadgesData appProductBadge) {
        this.appProductBadge = appProductBadge;
    }

    public String getSweepstakesExtraComment() {
        return sweepstakesExtraComment;
    }

    public void setSweepstakesExtraComment(String sweepstakesExtraComment) {
        this.sweepstakesExtraComment = sweepstakesExtraComment;
    }

    public boolean isOutOfStock() {
        return isOutOfStock;
    }

    /**
     * Sets isOutOfStock only; isOOS, set through setIsOOS, is not touched.
     */
    public void setOutOfStock(boolean outOfStock) {
        isOutOfStock = outOfStock;
    }

    public String getUnisexSizeMessage() {
        return unisexSizeMessage;
    }

    public void setUnisexSizeMessage(String unisexSizeMessage) {
        this.unisexSizeMessage = unisexSizeMessage;
    }

    public SizeCollection getSizeCollection() {
        return sizeCollection;
    }

    /**
     * Stores the reference as given. A null size collection is accepted and later returned by the
     * getter.
     */
    public void setSizeCollection(SizeCollection sizeCollection) {
        this.sizeCollection = sizeCollection;
    }
}
