/*
 * Holds the outcome of applying a promo code: a success flag, coupon and discount texts, two error
 * messages, a status code and message, a footer message and two string lists. Every value is a
 * plain field with no logic. The footer message can only be read, not set, through this class.
 */
package com.valdetor.data.model;

import java.util.ArrayList;

public class ApplyPromoCodeResponse {

	private boolean success;

	private String couponCode;

	private String couponSummary;

	/**
	 * Kept as a String, so any numeric use needs parsing by the caller.
	 */
	private String discount;

	private String discountSummary;

	private String errorMsg;

	private String couponErrorMsg;

	private String statusCode;

	private String statusMsg;

	private String couponFooterMsg;

	/**
	 * Null until set, unlike restrictionMessages, which starts as an empty list. Callers must
	 * null-check this one.
	 */
	private ArrayList<String> restrictBrands;

	private ArrayList<String> restrictionMessages = new ArrayList<>();

	/**
	 * Leaves every field at its default: strings and restrictBrands null, success false, and
	 * restrictionMessages an empty list.
	 */
	public ApplyPromoCodeResponse() {

	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getCouponSummary() {
		return couponSummary;
	}

	public void setCouponSummary(String couponSummary) {
		this.couponSummary = couponSummary;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscountSummary() {
		return discountSummary;
	}

	public void setDiscountSummary(String discountSummary) {
		this.discountSummary = discountSummary;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getCouponErrorMsg() {
		return couponErrorMsg;
	}

	public void setCouponErrorMsg(String couponErrorMsg) {
		this.couponErrorMsg = couponErrorMsg;
	}

	public ArrayList<String> getRestrictBrands() {
		return restrictBrands;
	}

	public void setRestrictBrands(ArrayList<String> restrictBrands) {
		this.restrictBrands = restrictBrands;
	}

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

	/**
	 * Has no setter, so the value stays null unless a parser writes the private field.
	 */
	public String getCouponFooterMsg() {
		return couponFooterMsg;
	}

	/**
	 * Returns the live list, so changes by the caller alter this response.
	 */
	public ArrayList<String> getRestrictionMessages() {
		return restrictionMessages;
	}

	public void setRestrictionMessages(ArrayList<String> restrictionMessages) {
		this.restrictionMessages = restrictionMessages;
	}
}
