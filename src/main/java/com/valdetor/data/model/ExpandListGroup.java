/*
 * Groups one shipping option with its child rows and display flags; all fields are public and set
 * directly.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class ExpandListGroup {

    public int childBackground;

    /**
     * The reference is final but the list is mutable, so callers add rows to it and cannot swap it
     * out.
     */
    public final List<String> children = new ArrayList<>();
    public ShippingOptionsResponse shippingOption ;
    public boolean shouldShowDutyMsg;
    public boolean shouldShowSignatureMsg;

    public boolean isTaxChecked;
    public ExpandListGroup(ShippingOptionsResponse shippingOption) {
        this.shippingOption = shippingOption;
    }
}
