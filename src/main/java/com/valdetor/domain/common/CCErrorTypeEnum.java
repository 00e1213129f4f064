/*
 * Kinds of credit-card error, from a general error to card and store-credit checks.
 */
package com.valdetor.domain.common;

public enum CCErrorTypeEnum
{
    errorGeneral, errorCCField, errorExpDate, errorSecureCode,  errorCardValidation, errorStoreCreditValidation

}
