/*
 * Holds one mutable shopping-bag and checkout response: cart and saved-for-later items, amounts
 * kept as preformatted strings, tax, shipping, currency, coupon, gift and store-credit data,
 * display messages and flags. Values come in through setters or public fields and go out through
 * getters, usually unchanged. The one computation is calculateMyBagCount, which sums item
 * quantities from cartItems into myBagCount and overwrites any value given to setMyBagCount.
 * Related fields such as total, totalUSD, totalAmount and checkoutLocalCurrencyTotal are stored
 * separately, and nothing here keeps them consistent with each other. Extra name/value pairs go
 * into the additionalProperties map.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bean with a no-argument constructor and no validation. At construction, reference fields are
 * null, primitives are zero or false, and the collection fields start as empty containers. Those
 * containers stay in place until a setter replaces them, so their getters do not return null
 * unless null was passed in.
 */
public class MyBagResponse {


    private String shoeSurcharge;
    private String shoeSurchargeMsg;
    private String currencyMsg;
    private String giftTo;
    private String giftMessage;
    private String giftFrom;
    /**
     * Two methods write this field: setMyBagCount and calculateMyBagCount. Whichever runs last
     * decides what getMyBagCount returns.
     */
    private int myBagCount;
    private String giftCredit;
    /**
     * Read through isFavorite() and written through setFavorite. The accessor names drop the
     * field's "is" prefix, which matters to anything that maps properties by accessor name.
     */
    private boolean isFavorite;
    /**
     * This property contains the boolean indicating whether the customer is eligible to apply for favorites\wishlist
     */
    private boolean isFavoriteDisabled;

    private String giftCode;
    private String couponSummary;
    private String couponCode;
    private String couponDiscount;
    /**
     * Starts as an empty list. setPaymentOption replaces the reference itself, so passing null
     * makes getPaymentOption return null afterwards.
     */
    private List<String> paymentOption = new ArrayList<String>();
    private String taxRate;
    private String tax;
    private String shippingCost;
    private String shippingOption;

    /**
     * GIP:This is a total amount, it will include total and (duty or gip tax} amount
     */
    private String totalAmount;
    private String bagSyncHeader;
    private String bagSyncMsg;
    private String bagSyncLineDelimiter;
    private String dutyInclusiveMessaging;
    private String storeCreditApplied;
    private String storeCreditRemained;
    private String maxStoreCredit;
    private String storeCreditSummary;
    private String giftCreditSummary;
    /**
     * These four public fields have no accessors, so code reads and assigns them directly.
     */
    public String verifyPaymentActionText;
    public String selectShippingActionText;
    public String verificationHeader;
    public String verificationRequiredMsg;

    private String storeCredit;
    /**
     * Public and exposed through a getter only. Writing it is done by assigning the field
     * directly.
     */
    public String payPalDeletedForVerificationMsg;
    /**
     * Read through isBuyNow(), whose name matches the field.
     */
    private boolean isBuyNow;
    private String giftWrapOption;
    private String giftWrapPrice;
    /**
     * Holds a separate string from preorderTotal. Nothing in this class derives one from the
     * other.
     */
    private String preOrderTotalAmount;

    private String totalUsdFloat;
    private String shippingCostUSD;
    /**
     * Public and also wrapped by getDiscount/setDiscount, so direct field access and the accessors
     * read and write the same value. The same holds for discountSummary.
     */
    public String discount;
    public String discountSummary;

    /**
     * Public fields with getters near the end of the class and no setters. Assigning them directly
     * is how they get a value.
     */
    public String storeCreditVerificationRequiredMsg;
    public String storeCreditVerificationNote;
    public String storeCreditVerificationHeader;
    private String checkoutStoreCreditIntlCurrencyMsg;


    private String shippingOptionsURL;
    /**
     * Applicable for international customers and contains the country specific currency for checkout
     */
    private String checkoutCurrency;
    /**
     * The exchange rate to the customers country specific currency on checkout when different from USD
     */
    private String checkoutExchangeRate;
    /**
     * Contains the relevant currency symbol for display on the checkout page
     */
    private String checkoutCurrencySymbol;
    /**
     * Nothing here computes this from total and checkoutExchangeRate. Each string is set
     * independently, so a caller that changes one must update the others itself.
     */
    private String checkoutLocalCurrencyTotal;
    /**
     * Name of country
     */
    private String checkoutCountryName;

    private boolean goToPayPal;

    /**
     * A separate flag that setTotal does not touch. It stays at its last assigned value, false by
     * default, whatever total holds.
     */
    private boolean isTotalZero;
    private boolean showAfterPay;
    /**
     * Typed as ArrayList rather than List in the field, getter and setter. Callers must therefore
     * supply an ArrayList, not just any List.
     */
    private ArrayList<String> restrictionMessages = new ArrayList<String>();
    /**
     * Not counted by calculateMyBagCount. savedForLaterCount is a separate int that nothing here
     * keeps equal to this list's size.
     */
    private List<CartItem> savedForLaterItems = new ArrayList<CartItem>();
    private int savedForLaterCount;

    private String payPalURL;


    public boolean isGoToPayPal() {
        return goToPayPal;
    }

    public void setGoToPayPal(boolean goToPayPal) {
        this.goToPayPal = goToPayPal;
    }

    public String getPayPalURL() {
        return payPalURL;
    }

    public void setPayPalURL(String payPalURL) {
        this.payPalURL = payPalURL;
    }

    public boolean isShowAfterPay() {
        return showAfterPay;
    }

    public void setShowAfterPay(boolean showAfterPay) {
        this.showAfterPay = showAfterPay;
    }


    /**
     * Declared among the methods, but field position does not affect access from methods anywhere
     * in the class.
     */
    private String shippingMsg;

    public String getShippingMsg() {
        return shippingMsg;
    }

    public void setShippingMsg(String shippingMsg) {
        this.shippingMsg = shippingMsg;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this response.
     */
    public List<String> getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(List<String> paymentOption) {
        this.paymentOption = paymentOption;
    }

    /**
     * A separate value from total. Setting either one leaves the other unchanged.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }


    public String getDutyInclusiveMessaging() {
        return dutyInclusiveMessaging;
    }

    public void setDutyInclusiveMessaging(String dutyInclusiveMessaging) {
        this.dutyInclusiveMessaging = dutyInclusiveMessaging;
    }

    public String getStoreCreditApplied() {
        return storeCreditApplied;
    }

    public void setStoreCreditApplied(String storeCreditApplied) {
        this.storeCreditApplied = storeCreditApplied;
    }

    public String getStoreCreditRemained() {
        return storeCreditRemained;
    }

    public void setStoreCreditRemained(String storeCreditRemained) {
        this.storeCreditRemained = storeCreditRemained;
    }

    /**
     * statusCode is declared further down. Methods can use any field of the class whatever its
     * textual position.
     */
    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getCheckoutCurrency() {
        return checkoutCurrency;
    }

    public void setCheckoutCurrency(String checkoutCurrency) {
        this.checkoutCurrency = checkoutCurrency;
    }

    public String getCheckoutExchangeRate() {
        return checkoutExchangeRate;
    }

    public void setCheckoutExchangeRate(String checkoutExchangeRate) {
        this.checkoutExchangeRate = checkoutExchangeRate;
    }

    public String getCheckoutCurrencySymbol() {
        return checkoutCurrencySymbol;
    }

    public void setCheckoutCurrencySymbol(String checkoutCurrencySymbol) {
        this.checkoutCurrencySymbol = checkoutCurrencySymbol;
    }

    public String getCheckoutCountryName() {
        return checkoutCountryName;
    }

    public void setCheckoutCountryName(String checkoutCountryName) {
        this.checkoutCountryName = checkoutCountryName;
    }

    /**
     * checkoutGIPBadge is declared with statusCode further down, which is legal because method
     * bodies see every field.
     */
    public String getCheckoutGIPBadge() {
        return checkoutGIPBadge;
    }

    public void setCheckoutGIPBadge(String checkoutGIPBadge) {
        this.checkoutGIPBadge = checkoutGIPBadge;
    }

    public String getCheckoutLocalCurrencyTotal() {
        return checkoutLocalCurrencyTotal;
    }

    public void setCheckoutLocalCurrencyTotal(String checkoutLocalCurrencyTotal) {
        this.checkoutLocalCurrencyTotal = checkoutLocalCurrencyTotal;
    }

    private String statusCode;
    private String statusMsg;
    private String checkoutGIPBadge;
    /**
     * Holds an instance of the nested Cart class declared below, which has no members.
     */
    private Cart cart;
    /**
     * The list calculateMyBagCount walks to total the quantities. It starts empty, so a fresh
     * response counts zero items.
     */
    private List<CartItem> cartItems = new ArrayList<CartItem>();
    private String subtotal;
    /**
     * Amounts are kept as strings as received. No parsing, rounding or currency conversion happens
     * in this class.
     */
    private String total;
    private String totalUSD;
    private String preorderTotal;
    /**
     * Set independently of cartItems. Nothing here counts preorder entries.
     */
    private int preorderCount;
    private String preorderTotalMessage;

    /**
     * This property contains the total value of non-tax-applied pre-order (Future Arrival) items in the shopping cart.
     */
    private Double preorderTotalNoTax;

    /**
     * This property contains the total value of non-tax-applied pre-order (Future Arrival) items in the shopping cart.
     */
    private Double preorderTotalNoTaxUSD;

    /**
     * @return The Cart
     */
    public Cart getCart() {
        return cart;
    }

    /**
     * @param cart The Cart
     */
    public void setCart(Cart cart) {
        this.cart = cart;
    }

    /**
     * @return The CartItems
     */
    public List<CartItem> getCartItems() {
        // Returns the stored list itself. Items added through it are included the next time
        // calculateMyBagCount runs.
        return cartItems;
    }

    /**
     * @param cartItems The CartItems
     */
    public void setCartItems(List<CartItem> cartItems) {
        // Replaces the list reference. If null is passed, a later calculateMyBagCount throws
        // NullPointerException when it starts iterating.
        this.cartItems = cartItems;
    }

    /**
     * @return The subtotal
     */
    public String getSubtotal() {
        return subtotal;
    }

    /**
     * @param subtotal The subtotal
     */
    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * @return The total
     */
    public String getTotal() {
        return total;
    }

    /**
     * @param total The total
     */
    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalUSD() {
        return totalUSD;
    }

    public void setTotalUSD(String totalUSD) {
        this.totalUSD = totalUSD;
    }


    /**
     * @return The preorderTotal
     */
    public String getPreorderTotal() {
        return preorderTotal;
    }

    /**
     * @param preorderTotal The preorderTotal
     */
    public void setPreorderTotal(String preorderTotal) {
        this.preorderTotal = preorderTotal;
    }

    /**
     * @return The PreorderCount
     */
    public int getPreorderCount() {
        return preorderCount;
    }

    /**
     * @param preorderCount The PreorderCount
     */
    public void setPreorderCount(int preorderCount) {
        this.preorderCount = preorderCount;
    }

    /**
     * @return The preorderTotalMessage
     */
    public String getPreorderTotalMessage() {
        return preorderTotalMessage;
    }

    /**
     * @param preorderTotalMessage The preorderTotalMessage
     */
    public void setPreorderTotalMessage(String preorderTotalMessage) {
        this.preorderTotalMessage = preorderTotalMessage;
    }

    /**
     * taxRate and tax are independent strings. Neither is computed from the other or from
     * subtotal.
     */
    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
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

    public String getBagSyncHeader() {
        return bagSyncHeader;
    }

    public void setBagSyncHeader(String bagSyncHeader) {
        this.bagSyncHeader = bagSyncHeader;
    }

    public String getBagSyncMsg() {
        return bagSyncMsg;
    }

    public void setBagSyncMsg(String bagSyncMsg) {
        this.bagSyncMsg = bagSyncMsg;
    }

    /**
     * Stored as given. This class never splits bagSyncMsg with it.
     */
    public String getBagSyncLineDelimiter() {
        return bagSyncLineDelimiter;
    }

    public void setBagSyncLineDelimiter(String bagSyncLineDelimiter) {
        this.bagSyncLineDelimiter = bagSyncLineDelimiter;
    }

    /**
     * The accept-terms fields come in text/URL pairs, one for privacy and one for conditions, each
     * with its own getter and setter.
     */
    private String acceptTermsFullMessageText;

    private String acceptTermsPrivacyText;

    private String acceptTermsPrivacyURL;

    private String acceptTermsConditionsText;

    private String acceptTermsConditionsURL;

    private String loyaltyRewardSummary;

    private String loyaltyRewardCredit;

    /**
     * Separate from couponDiscount and couponDiscountAmountUSD. Each is assigned on its own.
     */
    private String couponDiscountAmount;

    private String couponDiscountAmountUSD;

    private String subtotalUSD;

    /**
     * Contains the GIP information as provided from the API
     */
    private boolean isDutyInclusivePricingCountry;

    /**
     * Sales Tax Title
     */
    private String salesTaxTitle;

    /**
     * This property contains the boolean indicating whether the customer is eligible to apply gift wrap option.
     */
    private boolean giftWrapAllowed;

    /**
     * This property specifies the fingerprint url.
     */
    private String fingerprintURL;

    private String outOfStockUnderlineMsg;

    private String outOfStockMsg;

    private String alipayLogoText;

    private String alipayLogo;


    /**
     * A numeric float kept alongside the string shippingCost. When unset it reads 0.0f while the
     * string reads null, so the two can disagree.
     */
    private float shippingCostAmount;

    /**
     * Returns isFavoriteDisabled under a different name, so property mapping by accessor name sees
     * "myFavDisabled", not the field name.
     */
    public boolean isMyFavDisabled() {
        return isFavoriteDisabled;
    }

    private String cantShipOutsideUSMsg;

    public String getAcceptTermsFullMessageText() {
        return acceptTermsFullMessageText;
    }

    public void setAcceptTermsFullMessageText(String acceptTermsFullMessageText) {
        this.acceptTermsFullMessageText = acceptTermsFullMessageText;
    }

    public String getAcceptTermsPrivacyText() {
        return acceptTermsPrivacyText;
    }

    public void setAcceptTermsPrivacyText(String acceptTermsPrivacyText) {
        this.acceptTermsPrivacyText = acceptTermsPrivacyText;
    }

    public String getAcceptTermsPrivacyURL() {
        return acceptTermsPrivacyURL;
    }

    public void setAcceptTermsPrivacyURL(String acceptTermsPrivacyURL) {
        this.acceptTermsPrivacyURL = acceptTermsPrivacyURL;
    }

    public String getAcceptTermsConditionsText() {
        return acceptTermsConditionsText;
    }

    public void setAcceptTermsConditionsText(String acceptTermsConditionsText) {
        this.acceptTermsConditionsText = acceptTermsConditionsText;
    }

    public String getAcceptTermsConditionsURL() {
        return acceptTermsConditionsURL;
    }

    public void setAcceptTermsConditionsURL(String acceptTermsConditionsURL) {
        this.acceptTermsConditionsURL = acceptTermsConditionsURL;
    }


    public String getLoyaltyRewardSummary() {
        return loyaltyRewardSummary;
    }

    public void setLoyaltyRewardSummary(String loyaltyRewardSummary) {
        this.loyaltyRewardSummary = loyaltyRewardSummary;
    }

    public String getLoyaltyRewardCredit() {
        return loyaltyRewardCredit;
    }

    public void setLoyaltyRewardCredit(String loyaltyRewardCredit) {
        this.loyaltyRewardCredit = loyaltyRewardCredit;
    }

    public String getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public void setCouponDiscountAmount(String couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount;
    }

    public String getCouponDiscountAmountUSD() {
        return couponDiscountAmountUSD;
    }

    public void setCouponDiscountAmountUSD(String couponDiscountAmountUSD) {
        this.couponDiscountAmountUSD = couponDiscountAmountUSD;
    }

    public String getSubtotalUSD() {
        return subtotalUSD;
    }

    public void setSubtotalUSD(String subtotalUSD) {
        this.subtotalUSD = subtotalUSD;
    }

    public String getDiscountSummary() {
        return discountSummary;
    }

    public void setDiscountSummary(String discountSummary) {
        this.discountSummary = discountSummary;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
    /**
     * Replaces the list reference outright. Passing null makes getRestrictionMessages return null.
     */
    public void setRestrictionMessages(ArrayList<String> restrictionMessages) {
        this.restrictionMessages = restrictionMessages;
    }
    /**
     * A non-static inner class with no members. Creating one needs an enclosing instance, for
     * example response.new Cart().
     */
    public class Cart {
    }

    /**
     * A public field with no accessors, read and written directly. This class never uses it.
     */
    public String delimiter;

    /**
     * Constructor.
     */
    public MyBagResponse() {
    }

    /**
     * @return The shoeSurcharge
     */
    public String getShoeSurcharge() {
        return shoeSurcharge;
    }

    /**
     * @param shoeSurcharge The shoeSurcharge
     */
    public void setShoeSurcharge(String shoeSurcharge) {
        this.shoeSurcharge = shoeSurcharge;
    }

    /**
     * @return The shoeSurchargeMsg
     */
    public String getShoeSurchargeMsg() {
        return shoeSurchargeMsg;
    }

    /**
     * @param shoeSurchargeMsg The shoeSurchargeMsg
     */
    public void setShoeSurchargeMsg(String shoeSurchargeMsg) {
        this.shoeSurchargeMsg = shoeSurchargeMsg;
    }

    /**
     * Get currency message
     */
    public String getCurrencyMsg() {
        return currencyMsg;
    }

    /**
     * Set currency message
     */
    public void setCurrencyMsg(String currencyMsg) {
        this.currencyMsg = currencyMsg;
    }

    /**
     * @return The giftTo
     */
    public String getGiftTo() {
        return giftTo;
    }

    /**
     * @param giftTo The giftTo
     */
    public void setGiftTo(String giftTo) {
        this.giftTo = giftTo;
    }

    /**
     * @return The giftMessage
     */
    public String getGiftMessage() {
        return giftMessage;
    }

    /**
     * @param giftMessage The giftMessage
     */
    public void setGiftMessage(String giftMessage) {
        this.giftMessage = giftMessage;
    }

    /**
     * @return The giftFrom
     */
    public String getGiftFrom() {
        return giftFrom;
    }

    /**
     * @param giftFrom The giftFrom
     */
    public void setGiftFrom(String giftFrom) {
        this.giftFrom = giftFrom;
    }

    /**
     * @return The MyBagCount
     */
    public int getMyBagCount() {
        return myBagCount;
    }

    /**
     * @param myBagCount The MyBagCount
     */
    public void setMyBagCount(int myBagCount) {
        this.myBagCount = myBagCount;
    }

    public String getGiftCredit() {
        return giftCredit;
    }

    /**
     * @param giftCredit The giftCredit
     */
    public void setGiftCredit(String giftCredit) {
        this.giftCredit = giftCredit;
    }

    /**
     * @return The giftCode
     */
    public String getGiftCode() {
        return giftCode;
    }

    /**
     * @param giftCode The giftCode
     */
    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    /**
     * @return The couponSummary
     */
    public String getCouponSummary() {
        return couponSummary;
    }

    /**
     * @param couponSummary The couponSummary
     */
    public void setCouponSummary(String couponSummary) {
        this.couponSummary = couponSummary;
    }

    /**
     * @return The couponCode
     */
    public String getCouponCode() {
        return couponCode;
    }

    /**
     * @param couponCode The couponCode
     */
    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * @return The couponDiscount
     */
    public String getCouponDiscount() {
        return couponDiscount;
    }

    /**
     * @param couponDiscount The couponDiscount
     */
    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    /**
     * Backed by hasOversoldItems, declared lower in the class. It is false until set.
     */
    public boolean isHasOversoldItems() {
        return hasOversoldItems;
    }

    public void setHasOversoldItems(boolean hasOversoldItems) {
        this.hasOversoldItems = hasOversoldItems;
    }

    /**
     * Getter and setter drop the field's "is" prefix: isTotalZero() reads it and setTotalZero
     * writes it.
     */
    public boolean isTotalZero() {
        return isTotalZero;
    }

    public void setTotalZero(boolean isTotalZero) {
        this.isTotalZero = isTotalZero;
    }

    public boolean isFavorite() {
        return isFavorite;
    }


    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getStoreCredit() {
        return storeCredit;
    }

    public void setStoreCredit(String storeCredit) {
        this.storeCredit = storeCredit;
    }

    public String getMaxStoreCredit() {
        return maxStoreCredit;
    }

    public void setMaxStoreCredit(String maxStoreCredit) {
        this.maxStoreCredit = maxStoreCredit;
    }

    public String getStoreCreditSummary() {
        return storeCreditSummary;
    }

    public void setStoreCreditSummary(String storeCreditSummary) {
        this.storeCreditSummary = storeCreditSummary;
    }

    public String getGiftCreditSummary() {
        return giftCreditSummary;
    }

    public void setGiftCreditSummary(String giftCreditSummary) {
        this.giftCreditSummary = giftCreditSummary;
    }

    /**
     * @return The giftWrapOption
     */
    public String getGiftWrapOption() {
        return giftWrapOption;
    }

    /**
     * @param giftWrapOption The giftWrapOption
     */
    public void setGiftWrapOption(String giftWrapOption) {
        this.giftWrapOption = giftWrapOption;
    }

    /**
     * @return The giftWrapPrice
     */
    public String getGiftWrapPrice() {
        return giftWrapPrice;
    }

    /**
     * @param giftWrapPrice The giftWrapPrice
     */
    public void setGiftWrapPrice(String giftWrapPrice) {
        this.giftWrapPrice = giftWrapPrice;
    }

    /**
     * @return The isBuyNow property
     */
    public boolean isBuyNow() {
        return isBuyNow;
    }

    private boolean hasOversoldItems;

    /**
     * Additional details of tax, Example: duties, shoeSurcharge, GIP tax etc
     */
    private String duties;

    /**
     * Delegates to HashMap.put. A repeated name replaces the earlier value, and HashMap accepts
     * both a null name and a null value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Returns the stored map itself, not a copy. Entries changed through it appear in later calls.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getDuties() {
        return duties;
    }

    public void setDuties(String duties) {
        this.duties = duties;
    }

    public String getPayPalDeletedForVerificationMsg() {
        return payPalDeletedForVerificationMsg;
    }

    public String getStoreCreditVerificationRequiredMsg() {
        return storeCreditVerificationRequiredMsg;
    }

    public String getStoreCreditVerificationNote() {
        return storeCreditVerificationNote;
    }

    public String getStoreCreditVerificationHeader() {
        return storeCreditVerificationHeader;
    }

    public String getCantShipOutsideUSMsg() {
        return cantShipOutsideUSMsg;
    }

    /**
     * Although it appears near the end, this field initializer runs during construction before the
     * constructor body. The map therefore exists before setAdditionalProperty can first be called.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Method to Calculate MyBag Count
     */
    public void calculateMyBagCount() {
        // Starting at zero means an empty cartItems list yields a bag count of 0.
        int count = 0;
        // Needs cartItems to be non-null and to contain no null elements. Either case throws
        // NullPointerException, and myBagCount then keeps its previous value.
        for (CartItem item : cartItems) {
            // Sums quantities, not entries. For example, two items with quantities 2 and 3 give 0
            // + 2 + 3 = 5, not 2.
            count += item.getQuantity();
        }
        // Overwrites whatever setMyBagCount stored earlier.
        myBagCount = count;
    }

    /**
     * Returns a boxed Double that is null until assigned. Unboxing it into a double in that state
     * throws NullPointerException.
     */
    public Double getPreorderTotalNoTax() {
        return preorderTotalNoTax;
    }

    /**
     * Also a boxed Double, with the same null-unboxing risk as getPreorderTotalNoTax.
     */
    public Double getPreorderTotalNoTaxUSD() {
        return preorderTotalNoTaxUSD;
    }

    /**
     * @return the shippingCostUSD
     */
    public String getShippingCostUSD() {
        return shippingCostUSD;
    }

    public String getPreOrderTotalAmount() {
        return preOrderTotalAmount;
    }

    public String getTotalUsdFloat() {
        return totalUsdFloat;
    }

    public String getShippingOptionsURL() {
        return shippingOptionsURL;
    }

    public String getCheckoutStoreCreditIntlCurrencyMsg() {
        return checkoutStoreCreditIntlCurrencyMsg;
    }

    public void setCheckoutStoreCreditIntlCurrencyMsg(String checkoutStoreCreditIntlCurrencyMsg) {
        this.checkoutStoreCreditIntlCurrencyMsg = checkoutStoreCreditIntlCurrencyMsg;
    }

    public boolean isDutyInclusivePricingCountry() {
        return isDutyInclusivePricingCountry;
    }

    public void setDutyInclusivePricingCountry(boolean dutyInclusivePricingCountry) {
        isDutyInclusivePricingCountry = dutyInclusivePricingCountry;
    }

    public String getSalesTaxTitle() {
        return salesTaxTitle;
    }

    public void setSalesTaxTitle(String salesTaxTitle) {
        this.salesTaxTitle = salesTaxTitle;
    }

    public boolean isGiftWrapAllowed() {
        return giftWrapAllowed;
    }

    public void setGiftWrapAllowed(boolean giftWrapAllowed) {
        this.giftWrapAllowed = giftWrapAllowed;
    }

    public String getFingerprintURL() {
        return fingerprintURL;
    }

    public void setFingerprintURL(String fingerprintURL) {
        this.fingerprintURL = fingerprintURL;
    }

    public String getOutOfStockUnderlineMsg() {
        return outOfStockUnderlineMsg;
    }

    public void setOutOfStockUnderlineMsg(String outOfStockUnderlineMsg) {
        this.outOfStockUnderlineMsg = outOfStockUnderlineMsg;
    }

    public String getOutOfStockMsg() {
        return outOfStockMsg;
    }

    public void setOutOfStockMsg(String outOfStockMsg) {
        this.outOfStockMsg = outOfStockMsg;
    }


    public String getAlipayLogoText() {
        return alipayLogoText;
    }

    public void setAlipayLogoText(String alipayLogoText) {
        this.alipayLogoText = alipayLogoText;
    }

    public String getAlipayLogo() {
        return alipayLogo;
    }

    public void setAlipayLogo(String alipayLogo) {
        this.alipayLogo = alipayLogo;
    }

    public float getShippingCostAmount() {
        return shippingCostAmount;
    }

    public void setShippingCostAmount(float shippingCostAmount) {
        this.shippingCostAmount = shippingCostAmount;
    }

    /**
     * Returns the stored ArrayList itself, so callers that add messages change this response.
     */
    public ArrayList<String> getRestrictionMessages() {
        return restrictionMessages;
    }

    /**
     * Returns the live list. Its items are not part of the count computed by calculateMyBagCount.
     */
    public List<CartItem> getSavedForLaterItems() {
        return savedForLaterItems;
    }

    public void setSavedForLaterItems(List<CartItem> savedForLaterItems) {
        this.savedForLaterItems = savedForLaterItems;
    }

    public int getSavedForLaterCount() {
        return savedForLaterCount;
    }

    /**
     * Stored as given. Nothing here compares it with the size of savedForLaterItems.
     */
    public void setSavedForLaterCount(int savedForLaterCount) {
        this.savedForLaterCount = savedForLaterCount;
    }
}
