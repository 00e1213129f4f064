package com.valdetor.data.model;

/**
 * Alipay/WeChat payment inquiry carried in GenericSuccessResponse.inquire; the app reads nothing from it.
 */
public class CitconObject {
}
