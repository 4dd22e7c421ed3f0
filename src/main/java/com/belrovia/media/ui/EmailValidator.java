package com.belrovia.media.ui;

import java.util.regex.Pattern;

public class EmailValidator {
    // name@domain.tld: a local part, then dot-separated labels ending in a letters-only top level.
    private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");

    public static boolean isValid(String email) {
        return EMAIL.matcher(email).matches();
    }
}
