/*
 * Settings actions: add, update or delete.
 */
package com.valdetor.domain.common;

public enum SettingsAction {

    add, update, delete
}
