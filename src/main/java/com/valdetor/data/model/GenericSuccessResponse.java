/*
 * General result of a request: a success flag, status code and several message strings, a popup
 * title and content for bag limits, button labels, a terms link, an item count, reCAPTCHA and
 * limit flags, and a nested inquire object. Each value is stored and returned as is, with no link
 * between the message fields.
 */
package com.valdetor.data.model;

public class GenericSuccessResponse {

    private int numItems;
    private boolean showMoveToFav;
    private boolean hasReachedBagLimit;
    private String limitPopupContent;
    private String limitPopupTitle;
    private boolean reCAPTCHA;
    private String statusCode;
    private String statusMsg;
    /**
     * message, msg0, msg1, statusMsg, statusMessage and errorMsg are separate fields; setting one
     * does not fill any other.
     */
    private String message;
    private String msg0;
    private String statusMessage;
    private String msg1;
    private String closeBtn;
    private String logginBtn;
    private String title;
    private String termsUrl;
    private boolean success;
    private String errorMsg;
    /**
     * Reached through getCitconObject and setCitconObject, not through accessors named after the
     * field.
     */
    private CitconObject inquire;
    private boolean hasDefectiveAndNormalItems;
    private boolean hasReachedSaveForLaterLimit;
    private boolean eligibleReCAPTCHA;

    /**
     * Returns the inquire field; it is null unless setCitconObject was called or it was filled
     * from outside.
     */
    public CitconObject getCitconObject() {
        return inquire;
    }

    public void setCitconObject(CitconObject inquire) {
        this.inquire = inquire;
    }

    public boolean isHasDefectiveAndNormalItems() {
        return hasDefectiveAndNormalItems;
    }

    public void setHasDefectiveAndNormalItems(boolean hasDefectiveAndNormalItems) {
        this.hasDefectiveAndNormalItems = hasDefectiveAndNormalItems;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCloseBtn() {
        return closeBtn;
    }

    public void setCloseBtn(String closeBtn) {
        this.closeBtn = closeBtn;
    }

    /**
     * Spelled logginBtn in both field and accessors; renaming one without the other breaks the
     * pairing.
     */
    public String getLogginBtn() {
        return logginBtn;
    }

    public void setLogginBtn(String logginBtn) {
        this.logginBtn = logginBtn;
    }

    /**
     * No args constructor for use in serialization
     *
     */
    public GenericSuccessResponse() {
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getMsg0() {
        return msg0;
    }

    public void setMsg0(String msg0) {
        this.msg0 = msg0;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getNumItems() {
        return numItems;
    }

    public void setNumItems(int numItems) {
        this.numItems = numItems;
    }

    /**
     * This getter and the four after it have no setters, so these values stay false or null unless
     * set from outside these methods.
     */
    public boolean isShowMoveToFav() {
        return showMoveToFav;
    }

    public boolean isHasReachedBagLimit() {
        return hasReachedBagLimit;
    }

    public String getLimitPopupContent() {
        return limitPopupContent;
    }

    public String getLimitPopupTitle() {
        return limitPopupTitle;
    }

    public boolean isReCAPTCHA() {
        return reCAPTCHA;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg1() {
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * A primitive boolean, so a response that never sets it reads as false.
     */
    public boolean isHasReachedSaveForLaterLimit() {
        return hasReachedSaveForLaterLimit;
    }

    public void setHasReachedSaveForLaterLimit(boolean hasReachedSaveForLaterLimit) {
        this.hasReachedSaveForLaterLimit = hasReachedSaveForLaterLimit;
    }

}
