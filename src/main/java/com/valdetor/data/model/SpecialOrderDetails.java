/*
 * Extends Details with an order identifier and four display flags, all stored and returned without
 * any logic.
 */
package com.valdetor.data.model;

public class SpecialOrderDetails extends Details {

	private String orderID;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text to decide anything;
	 * it is null until set.
	 */
	private String autoOrder;
	/**
	 * The four show flags start false, so an instance whose flags were never set shows none of
	 * those actions.
	 */
	private boolean showRemove;
	private boolean showCancel;
	private boolean showViewOrder;
	private boolean showAddToBag;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getAutoOrder() {
		return autoOrder;
	}

	public void setAutoOrder(String autoOrder) {
		this.autoOrder = autoOrder;
	}

	public boolean isShowAddToBag() {
		return showAddToBag;
	}

	public void setShowAddToBag(boolean showAddToBag) {
		this.showAddToBag = showAddToBag;
	}

	public boolean isShowCancel() {
		return showCancel;
	}

	public void setShowCancel(boolean showCancel) {
		this.showCancel = showCancel;
	}

	public boolean isShowRemove() {
		return showRemove;
	}

	public void setShowRemove(boolean showRemove) {
		this.showRemove = showRemove;
	}

	public boolean isShowViewOrder() {
		return showViewOrder;
	}

	public void setShowViewOrder(boolean showViewOrder) {
		this.showViewOrder = showViewOrder;
	}

}
