/*
 * Exposes one package-private success flag that defaults to false and has no setter.
 */
package com.valdetor.data.model;

public class VerifyHumanResponse {
    boolean success;

    public boolean isSuccess() {
        return success;
    }
}
