// Stand-in for the Citcon CPay SDK's CPayMode (package sdk), which no registry serves.
package sdk;

public enum CPayMode {
    PROD, UAT, DEV
}
