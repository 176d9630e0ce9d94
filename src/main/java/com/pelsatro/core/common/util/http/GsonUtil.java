/*
 * Hands out one shared Gson instance built with default settings.
 */
package com.pelsatro.core.common.util.http;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
