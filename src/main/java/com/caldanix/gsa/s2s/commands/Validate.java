package com.caldanix.gsa.s2s.commands;

import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.types.APICallResult;

public class Validate {
    /**
     * Greedy groups split at the last underscore, so "a_b_C" gives language "a_b" and country "C".
     */
    private static final Pattern LOCALE_PATTERN = Pattern.compile("(.*)_(.*)");

    /**
     * Validates that a given S2sLocaleCode is valid, and returns an error result if not
     * Locale value has to be either language-only (like "en"), or language-country, where language is lowercase, and country is all caps ("pt_BR")
     *
     * @param locale The locale code to validate.
     * @return Returns an empty result if valid, otherwise an error result.
     */
    public APICallResult validateLocale(final S2sLocaleCode locale) {
        // Returns error result S2S_GBX007 for null or badly cased codes. The DEFAULT code is
        // always accepted without checks.
        boolean valid = true;

        if (locale == null) {
            valid = false;
        } else if (!locale.equals(S2sLocaleCode.DEFAULT)) {
            String value = locale.getValue();

            if (value.contains("_")) {
                Matcher matcher = LOCALE_PATTERN.matcher(value);

                if (matcher.find()) {
                    String language = matcher.group(1);
                    String country = matcher.group(2);

                    // A locale code with an underscore must have a non-empty language part that
                    // has no uppercase letters.
                    if (language.isEmpty() || !language.equals(language.toLowerCase())) {
                        valid = false;
                    }

                    // The country part must be non-empty and have no lowercase letters. Digits and
                    // symbols pass both case checks.
                    if (country.isEmpty() || !country.equals(country.toUpperCase())) {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
            } else {
                // Without an underscore only the case is checked, so an empty value or one holding
                // digits is accepted.
                if (!value.equals(value.toLowerCase())) {
                    valid = false;
                }
            }
        }

        if (!valid) {
            return (new APICallResult("S2S_GBX007", "Invalid Locale Code"));
        } else {
            return (new APICallResult());
        }
    }
}
