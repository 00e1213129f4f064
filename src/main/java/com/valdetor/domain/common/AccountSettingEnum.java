/*
 * Names the account settings a user can change: email, name and password.
 */
package com.valdetor.domain.common;

public enum AccountSettingEnum
{
    Email, Name, Password
}
