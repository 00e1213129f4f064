/*
 * Size screen modes: back in stock, special order or default.
 */
package com.valdetor.domain.common;

public enum SizeScreenEnum {

    BackInStock, SpecialOrder, Default

}
