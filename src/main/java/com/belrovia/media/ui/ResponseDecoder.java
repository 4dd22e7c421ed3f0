package com.belrovia.media.ui;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ResponseDecoder {

    /** The content API's replies are Base64 of UTF-8 JSON text; "" for null or undecodable input. */
    public static String decode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
