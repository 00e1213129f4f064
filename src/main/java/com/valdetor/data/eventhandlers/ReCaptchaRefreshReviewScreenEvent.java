/*
 * Carries a single href string in a public field.
 */
package com.valdetor.data.eventhandlers;

public class ReCaptchaRefreshReviewScreenEvent {

    public String href;
    public ReCaptchaRefreshReviewScreenEvent(String href){
        this.href=href;
    }
}
