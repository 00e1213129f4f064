/*
 * Address form field types, each tied to a fixed integer code from 1 to 13. A static map built at
 * class load turns a code back into its constant through valueOf(int).
 */
package com.valdetor.domain.common;

import java.util.HashMap;
import java.util.Map;

public enum ShippingAddressFormFieldTypesEnum
{
    formTypeCountryList(1),
    formTypeUSStateList(2),
    formTypeChinaProvinceList(3),
    formTypeKoreanStateList(4),

    formTypeGenericText(5),
    formTypeGenericTwoRowText(6),
    formTypeGenericTwoColText(7),
    formTypeGenericDropdown(8),
    formTypeGenericTextLink(9),
    formTypeGenericDate(10),
    formTypeGenericTextSuggestion(11),
    formTypeAddressDropdownDynamicNoIndexing(12),
    formTypeAddressDropdownDynamicIndexed(13);

    /**
     * Raw map from boxed code to constant. It is declared above the static block, so it exists
     * before the block fills it.
     */
    private static Map map = new HashMap<>();
    private int value;


    static {
        for (ShippingAddressFormFieldTypesEnum pageType : ShippingAddressFormFieldTypesEnum.values()) {
            map.put(pageType.value, pageType);
        }
    }


    private ShippingAddressFormFieldTypesEnum(int value) {
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String) for numeric codes. For example, 8 gives
     * formTypeGenericDropdown, while a code with no constant, such as 0, gives null.
     */
    public static ShippingAddressFormFieldTypesEnum valueOf(int pageType) {
        return (ShippingAddressFormFieldTypesEnum) map.get(pageType);
    }


    public int getValue() {
        return value;
    }
}
