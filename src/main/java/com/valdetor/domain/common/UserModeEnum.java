/*
 * User session modes: signup, login, logout, none and splash.
 */
package com.valdetor.domain.common;

public enum UserModeEnum {
    signup, login, logout, none, splash
}
