package com.valdetor.domain.common;

import java.util.regex.Pattern;

/**
 * Input format checks used by the forms. A null value never matches.
 */
public final class RegexValidator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    // US style ZIP code: five digits, optionally followed by "-" and four digits.
    private static final Pattern ZIP_CODE = Pattern.compile("^\\d{5}(-\\d{4})?$");
    private static final Pattern ALPHA = Pattern.compile("^[A-Za-z]+$");
    private static final Pattern ALPHA_NUMERIC = Pattern.compile("^[A-Za-z0-9]+$");

    private RegexValidator() {
    }

    public static boolean isValidEmailFormat(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidZipCode(String zipCode) {
        return zipCode != null && ZIP_CODE.matcher(zipCode.trim()).matches();
    }

    /**
     * fieldInputType is the pattern the address form gives for the field; the whole value (or
     * the typed piece, from PostCodeListener) must match it.
     */
    public static boolean isValidZipCode(String zipCode, String fieldInputType) {
        return zipCode != null && fieldInputType != null && Pattern.compile(fieldInputType).matcher(zipCode).matches();
    }

    public static boolean isAlpha(String value) {
        return value != null && ALPHA.matcher(value).matches();
    }

    public static boolean isAlphaNumeric(String value) {
        return value != null && ALPHA_NUMERIC.matcher(value).matches();
    }
}
