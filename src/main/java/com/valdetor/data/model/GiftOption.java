/*
 * Holds the header text and two gift-wrap choices for checkout as read-only strings, each null
 * unless filled reflectively.
 */
package com.valdetor.data.model;

/**
 * Gift wrap options of the checkout.
 */
public class GiftOption {
    private String headerMsg;
    private String option1;
    /**
     * Only option1 has a display text beside its label and value; option2 has just a label and a
     * value.
     */
    private String option1Display;
    private String option1Value;
    private String option2;
    private String option2Value;

    public String getHeaderMsg() {
        return headerMsg;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption1Display() {
        return option1Display;
    }

    public String getOption1Value() {
        return option1Value;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption2Value() {
        return option2Value;
    }
}
