/*
 * A mutable holder of three message strings for verifying a saved card again, filled or changed
 * through its setters.
 */
package com.valdetor.data.model;

/**
 * Messages shown when a saved card must be verified again.
 */
public class VerificationMsgs {
    /**
     * Each message is null until it is set.
     */
    private String message1;
    private String message2;
    private String message3;

    public String getMessage1() {
        return message1;
    }

    public void setMessage1(String message1) {
        this.message1 = message1;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }

    public String getMessage3() {
        return message3;
    }

    public void setMessage3(String message3) {
        this.message3 = message3;
    }
}
