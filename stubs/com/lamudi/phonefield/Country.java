/*
 * Stand-in for the unserved library phonefield (com.lamudi.phonefield, by Lamudi), which is not on
 * any package registry. It keeps only the members this app calls: the minified a() (= getCode,
 * the ISO 3166 country code in lower case) and b() (= getDialCode).
 */
package com.lamudi.phonefield;

import java.util.Locale;

public class Country {

    private final String code;
    private final int dialCode;

    public Country(String code, int dialCode) {
        this.code = code;
        this.dialCode = dialCode;
    }

    /** getCode() */
    public String a() {
        return code;
    }

    /** getDialCode() */
    public int b() {
        return dialCode;
    }

    /** The spinner shows the country name and its dial code. */
    @Override
    public String toString() {
        return String.format("%s +%d", new Locale("", code).getDisplayCountry(), dialCode);
    }
}
