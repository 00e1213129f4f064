/*
 * A mutable holder for the eleven values of one bag or favourite request. Callers fill it through
 * setters, then hand the whole object on. Every field except department has a matching getter and
 * setter, so the object carries exactly what was set and nothing is derived or checked here.
 */
package com.valdetor.data.dto;

/**
 * Request data of a bag or favourite operation, read by ProductManager and serialised with
 * Gson when a screen is opened with it.
 */
public class ProductDetailsDTO {
    private String action;
    private String code;
    /**
     * There is no setter, so an object built in code keeps department null. Only reflection-based
     * filling, such as Gson reading JSON, can give it a value.
     */
    private String department;
    private String deviceId;
    private String oldSize;
    private String positonInBag;
    /**
     * This is a primitive int, so a quantity that was never set reads as 0, not null. The String
     * fields, by contrast, stay null until set.
     */
    private int quantity;
    private String serialNumber;
    private String size;
    private String toDo;
    private String userID;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDepartment() {
        return department;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOldSize() {
        return oldSize;
    }

    public void setOldSize(String oldSize) {
        this.oldSize = oldSize;
    }

    public String getPositonInBag() {
        return positonInBag;
    }

    /**
     * The name is spelled positon as it stands, and the getter and setter match it. Renaming the
     * field alone would change the key Gson writes.
     */
    public void setPositonInBag(String positonInBag) {
        this.positonInBag = positonInBag;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getToDo() {
        return toDo;
    }

    public void setToDo(String toDo) {
        this.toDo = toDo;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
