/*
 * Receives the VerifyHumanResponse to validate, and can be asked to refresh.
 */
package com.valdetor.views;

import com.valdetor.data.model.VerifyHumanResponse;

public interface ReCaptchaView extends LoadDataView {

    void validateCaptcha(VerifyHumanResponse verifyHumanResponse);

    void refreshScreen();
}
