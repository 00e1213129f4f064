package com.valdetor.data.model;

/**
 * Answer to opening a payment contract; the app reads nothing from it.
 */
public class OpenContractResponse {
}
