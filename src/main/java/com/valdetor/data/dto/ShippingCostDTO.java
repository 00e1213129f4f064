/*
 * Mutable holder for an order's cost figures, all kept as strings: tax, subtotal, shipping, total,
 * pre-order cost, a currency message and a dollar total. It also holds a pre-order count.
 */
package com.valdetor.data.dto;

public class ShippingCostDTO {
    private String tax;
    /**
     * Amounts are text, so any formatting or arithmetic happens in the code that sets or reads
     * them.
     */
    private String subTotal, shippingCost, totalCost, preOrderCost, cuurencyMsg, totalCostDollar;
    /**
     * Stays 0 until setPreOrderCount is called.
     */
    private int preOrderCount;

    /**
     * Leaves every string null and the count at 0.
     */
    public ShippingCostDTO() {
        //Empty
    }

    /**
     * The getter and setter keep the field's cuurencyMsg spelling.
     */
    public String getCuurencyMsg() {
        return cuurencyMsg;
    }

    public void setCuurencyMsg(String cuurencyMsg) {
        this.cuurencyMsg = cuurencyMsg;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getShippingCost() {
        return shippingCost;
    }

    public void setShippingCost(String shippingCost) {
        this.shippingCost = shippingCost;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getPreOrderCost() {
        return preOrderCost;
    }

    public void setPreOrderCost(String preOrderCost) {
        this.preOrderCost = preOrderCost;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public int getPreOrderCount() {
        return preOrderCount;
    }

    public void setPreOrderCount(int preOrderCount) {
        this.preOrderCount = preOrderCount;
    }

    public String getTotalCostDollar() {
        return totalCostDollar;
    }

    public void setTotalCostDollar(String totalCostDollar) {
        this.totalCostDollar = totalCostDollar;
    }
}
