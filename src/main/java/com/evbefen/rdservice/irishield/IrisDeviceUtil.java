/*
 * Validates device id strings. checkDeviceId turns a model version and an id into a status code by
 * matching the id against wildcard patterns, and getModelName maps characters 1 to 4 of the id to
 * a display name through a fixed table filled once when the class loads. Both methods are static,
 * and apart from that read-only table they share no state.
 */
package com.evbefen.rdservice.irishield;

import java.util.HashMap;
import java.util.Map;

public final class IrisDeviceUtil {

    // Returns 18 when the device model version is 2.24 or older, 23 when the device id matches
    // none of the known patterns ('*' matches any character), otherwise 0.
    public static int checkDeviceId(String deviceId, int deviceModelMajorVersion, int deviceModelMinorVersion) {
        if(deviceModelMajorVersion < 2 || (deviceModelMajorVersion == 2 && deviceModelMinorVersion <= 24)) {
            return 18;
        }

        boolean valid = false;
        // Null, empty and single-space ids skip matching and return 23; an id of two spaces still
        // reaches the loop and fails on its first character.
        if(deviceId != null && !deviceId.equals("") && !deviceId.equals(" ")) {
            String[] knowPrefixArray = { ("DE0018***").toUpperCase(), ("DF0050***").toUpperCase(), ("D****2***").toUpperCase(), ("D****1***").toUpperCase(), ("D****9***").toUpperCase() };
            valid = false;
            deviceId = deviceId.toUpperCase();
            int devLenth = deviceId.length();
            for(int i = 0; i < knowPrefixArray.length; ++i) {
                valid = true;
                int lenth = knowPrefixArray[i].length();
                // Only the shorter of id and pattern is compared, so extra id characters are
                // ignored. DA1232XYZ fails the first two patterns at index 1, then matches
                // D****2*** because index 5 is 2, giving 0.
                for(int c = 0; c < devLenth && c < lenth; ++c) {
                    if(deviceId.charAt(c) != knowPrefixArray[i].charAt(c) && knowPrefixArray[i].charAt(c) != ('*')) {
                        valid = false;
                        break;
                    }
                }

                if(valid) {
                    break;
                }
            }
        }
        if(!valid) {
            return 23;
        }
        return 0;
    }

    public static String getModelName(String deviceId) {
        String modelName = "";
        if(deviceId != null) {
            if (deviceId.length() > 4) {
                // DF001ABC yields the key F001 and its table name. The key is uppercased only for
                // the lookup, so an unmapped key comes back in its original case.
                String prefix = deviceId.substring(1, 5);
                //Prefix                                    Model Name
                //F001                                      IriShield-USB MK2120UL
                //E001                                      IriShield-USB MK2120UL
                //F005                                      IriShield-USB BK2121U

                String reName = modelNames.get(prefix.toUpperCase());
                if (reName != null) {
                    modelName = reName;
                } else {
                    modelName = prefix;
                }
            } else {
                modelName = "";
            }

        }
        return modelName;
    }

    private static final Map<String, String> modelNames = new HashMap<String, String>();
    static {
        modelNames.put("F001", "IriShield-USB MK2120UL");
        modelNames.put("E001", "IriShield-USB MK2120UL");
        modelNames.put("F005", "IriShield-USB BK2121U");
    }


}
