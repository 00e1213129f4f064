package com.valdetor.data.model;

/**
 * Answer to saving an e-gift certificate into the bag. JSON keys are the field names.
 */
public class AddGiftCertToBagResponse {
    private boolean success;
    private String msg1;
    private String msg2;
    private String msg5;
    private String msg13;

    public boolean getSuccess() {
        return success;
    }

    public String getMsg1() {
        return msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public String getMsg5() {
        return msg5;
    }

    public String getMsg13() {
        return msg13;
    }
}
