// Stand-in for the Citcon CPay SDK's CPayOrder (package sdk.models), which no registry serves: the
// order handed to CPaySDK.requestOrder. The constructor arguments follow the app's calls.
package sdk.models;

public class CPayOrder {
    public final String referenceId;
    public final String subject;
    public final String body;
    public final String amount;
    public final String currency;
    public final String vendor;
    public final String ipnUrl;
    public final String callbackUrl;
    public final boolean allowDuplicate;
    public final String currencyType;

    public CPayOrder(String referenceId, String subject, String body, String amount, String currency,
                     String vendor, String ipnUrl, String callbackUrl, boolean allowDuplicate) {
        this(referenceId, subject, body, amount, currency, vendor, ipnUrl, callbackUrl, allowDuplicate, null);
    }

    public CPayOrder(String referenceId, String subject, String body, String amount, String currency,
                     String vendor, String ipnUrl, String callbackUrl, boolean allowDuplicate, String currencyType) {
        this.referenceId = referenceId;
        this.subject = subject;
        this.body = body;
        this.amount = amount;
        this.currency = currency;
        this.vendor = vendor;
        this.ipnUrl = ipnUrl;
        this.callbackUrl = callbackUrl;
        this.allowDuplicate = allowDuplicate;
        this.currencyType = currencyType;
    }
}
