/*
 * getInstance hands out one lazily created generator that keeps no state and does not use its
 * context. generatePidData returns code 100 for empty input and 999 if hashing throws. Otherwise
 * it returns 0 with a fixed XML holding a success Resp, device info with the SDK version, an empty
 * Skey ci, the Base64 SHA-256 in Hmac, and the Base64 biometric tagged with the given timestamp.
 */
package com.evbefen.pidgen;

import android.content.Context;
import android.util.Base64;

import com.evbefen.pid.PIDData;
import com.evbefen.version.SdkVersion;

import java.security.MessageDigest;

/**
 * Builds a PID block on the phone itself, without the device's DC: the biometric in the clear
 * (Base64) with its SHA-256 as Hmac. Used when the build's PID mode is local.
 */
public final class LocalPidGenerator {
    private static LocalPidGenerator instance;
    private LocalPidGenerator() {
    }

    /**
     * synchronized, so two callers arriving at the same moment still share one instance.
     */
    public static synchronized LocalPidGenerator getInstance(Context context) {
        if (instance == null) {
            instance = new LocalPidGenerator();
        }
        return instance;
    }

    public PIDData generatePidData(byte[] bio, String timestamp) {
        if (bio == null || bio.length == 0) {
            return new PIDData(100, null);
        }
        try {
            // NO_WRAP keeps the digest on one line inside the element.
            String hmac = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(bio), Base64.NO_WRAP);
            String xml = "<PidData>"
                    + "<Resp errCode=\"0\" errInfo=\"\" iCount=\"1\" iType=\"0\" qScore=\"0\"/>"
                    + "<DeviceInfo rdsId=\"EVBEFEN.AND.001\" rdsVer=\"" + SdkVersion.getVersion() + "\"/>"
                    + "<Skey ci=\"\"/>"
                    + "<Hmac>" + hmac + "</Hmac>"
                    + "<Data type=\"X\" ts=\"" + timestamp + "\">" + Base64.encodeToString(bio, Base64.NO_WRAP) + "</Data>"
                    + "</PidData>";
            return new PIDData(0, xml);
        } catch (Exception e) {
            e.printStackTrace();
            return new PIDData(999, null);
        }
    }
}
