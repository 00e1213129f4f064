/*
 * Kinds of address dropdown: country, state, city, district, street2 and citystate.
 */
package com.valdetor.domain.common;

public enum DropDownTypeEnum {

    country, state, city, district, street2, citystate
}
