/*
 * Checks the inputs, then signs the biometric with an HMAC-SHA256 keyed by the UTF-8 bytes of dc.
 * The signed input is the 32-byte SHA-256 of bio, followed by ts, deviceCode and env joined with
 * '|'. On SUCCESS the Base64 of the MAC goes into out.value; every other status leaves out
 * untouched. formatTimestamp produces a ts in the documented form.
 */
package com.evbefen.biometric;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a captured biometric for the PID block: an HMAC-SHA256, keyed with the device's DC, over the
 * SHA-256 of the biometric, the timestamp, the device code and the environment.
 */
public final class BiometricProcessor {
    /**
     * Each call to process returns exactly one of these, and only SUCCESS writes out.value.
     */
    public enum Status {
        SUCCESS,
        INVALID_PARAM,
        NO_DC,
        FAILED
    }

    /** The PID timestamp form, e.g. 2026-12-15T01:37:24. */
    public static String formatTimestamp(Date date) {
        // A new formatter is made on every call because SimpleDateFormat instances are not
        // thread-safe. Locale.US keeps the digits ASCII on any device locale, and the time zone is
        // the JVM default.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
    }

    public static Status process(byte[] bio, String dc, String ts, String deviceCode, String env, ProcessResult out) {
        // An empty bio is refused just like a null one. Empty ts, deviceCode or env strings pass
        // this check and only shorten the signed text.
        if (bio == null || bio.length == 0 || ts == null || deviceCode == null || env == null || out == null) {
            return Status.INVALID_PARAM;
        }
        // No registration means no DC, and nothing to sign with.
        if (dc == null || dc.isEmpty()) {
            return Status.NO_DC;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bio);
            Mac mac = Mac.getInstance("HmacSHA256");
            // An empty dc never gets this far, which matters because SecretKeySpec rejects a
            // zero-length key.
            mac.init(new SecretKeySpec(dc.getBytes("UTF-8"), "HmacSHA256"));
            mac.update(digest);
            // The separators mark the field boundaries in the signed text: ts "a", deviceCode "b"
            // and env "S" give "a|b|S".
            mac.update((ts + "|" + deviceCode + "|" + env).getBytes("UTF-8"));
            // NO_WRAP gives one line with no trailing newline, so the value can be placed as it
            // is.
            out.value = Base64.encodeToString(mac.doFinal(), Base64.NO_WRAP);
            return Status.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return Status.FAILED;
        }
    }
}
