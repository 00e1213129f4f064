/*
 * Holds a gift certificate's code, recipient and message as public strings that the constructor
 * fills and callers may overwrite.
 */
package com.valdetor.data.dto;

public class GiftCertificateDTO {

    public String code;
    public String receipient;
    public String msg;

    public GiftCertificateDTO(String code, String receipient, String msg) {
        this.code = code;
        this.receipient = receipient;
        this.msg = msg;
    }
}
