// Stand-in for the remote config module (README: stand-ins). Nothing is fetched from a server:
// it answers a value put with putFetchedValue, else the default, as the asked type.
package com.pelsatro.firebase;

import java.util.HashMap;
import java.util.Map;

public class FRCHelper {
    private static final FRCHelper instance = new FRCHelper();

    private final Map<String, String> fetchedValues = new HashMap<>();

    public static FRCHelper getInstance() {
        return instance;
    }

    /**
     * A value as if the last fetch had brought it.
     */
    public void putFetchedValue(String name, String value) {
        fetchedValues.put(name, value);
    }

    /**
     * valueType is one of STRING, BOOLEAN, LONG, DOUBLE.
     */
    public Object getConfig(String name, String valueType, Object defaultValue) {
        String value = fetchedValues.get(name);
        if (value == null) {
            if (defaultValue == null) {
                return null;
            }
            value = String.valueOf(defaultValue);
        }
        switch (valueType) {
            case "BOOLEAN":
                return Boolean.parseBoolean(value);
            case "LONG":
                return Long.parseLong(value);
            case "DOUBLE":
                return Double.parseDouble(value);
            default:
                return value;
        }
    }
}
