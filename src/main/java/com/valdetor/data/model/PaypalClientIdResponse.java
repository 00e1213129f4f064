package com.valdetor.data.model;

/**
 * PayPal SDK settings; the app reads the public fields.
 */
public class PaypalClientIdResponse {
    private String statusCode;
    public String clientId;
    public String configEnvironment;
    public String merchantName;
    public String merchantPrivacyPolicyUri;
    public String merchantUserAgreementUri;

    public String getStatusCode() {
        return statusCode;
    }
}
