/*
 * Turns text into UTF-8 bytes, then into Base64 on a single line with no wrapping; a null text
 * throws.
 */
package com.pelsatro.core.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodeUtil {

    public static String encodeString(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
