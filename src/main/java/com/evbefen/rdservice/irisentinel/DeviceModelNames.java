/*
 * Maps a device code to a model name: it takes the second to fifth characters, upper-cases them
 * and looks them up in a fixed two-entry table.
 */
package com.evbefen.rdservice.irisentinel;

import java.util.HashMap;
import java.util.Map;

public final class DeviceModelNames {
    private static final Map<String, String> MODEL_NAMES = new HashMap<>();

    static {
        MODEL_NAMES.put("6801", "IriSentinel-UF15_1810");
        MODEL_NAMES.put("7001", "IriSentry-UF15_1810");
    }

    public static String getModelName(String deviceCode) {
        String result = "";
        if (deviceCode != null && deviceCode.length() > 4) {
            // For example, "X6801AB" gives "6801" and so "IriSentinel-UF15_1810". An unknown code
            // returns its four characters as they were, not upper-cased. A null code, or one of
            // four characters or fewer, gives the empty string.
            String modelCode = deviceCode.substring(1, 5);
            result = MODEL_NAMES.get(modelCode.toUpperCase());
            if (result == null) result = modelCode;
        }
        return result;
    }
}
