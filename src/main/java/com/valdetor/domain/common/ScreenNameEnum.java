/*
 * Four screens a flow can start from, each named with a From prefix.
 */
package com.valdetor.domain.common;

public enum ScreenNameEnum
{
    FromMyBag, FromPDF, FromHomePage, FromAccountSetting
}
