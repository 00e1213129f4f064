// Stand-in for the Citcon CPay SDK's CPayOrderResult (package sdk.models), which no registry
// serves: the status code and redirect URL of a payment request.
package sdk.models;

public class CPayOrderResult {
    public String mStatus;
    public String mRedirectUrl;

    public CPayOrderResult(String status, String redirectUrl) {
        mStatus = status;
        mRedirectUrl = redirectUrl;
    }
}
