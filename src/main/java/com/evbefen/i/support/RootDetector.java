/*
 * Reports whether the device shows signs of root access. It looks for a build tagged with
 * test-keys, then an su binary or Superuser package at one of several fixed paths, then any output
 * from a which lookup for su. The checks run in that order and stop at the first hit, so the shell
 * process starts only when the first two find nothing. isPackageInstalled separately matches
 * installed package names against a regular expression.
 */
package com.evbefen.i.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public final class RootDetector {
    public static boolean suChecked = false;
    public static boolean rooted = false;

    public static boolean isRooted() {
        // Build.TAGS may be null, hence the null check before contains.
        String tags = Build.TAGS;

        boolean verify = tags != null && tags.contains("test-keys");

        if (!verify) {
            final String[] suPaths = {
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su"
            };
            boolean hasSu = false;
            // Stops at the first path that exists.
            for (String file : suPaths) {
                if (new File(file).exists()) {
                    hasSu = true;
                    break;
                }
            }
            verify = hasSu || isSuInstalledViaShell();
        }

        return verify;
    }

    /**
     * The pattern is a Java regular expression that must match the whole package name, so
     * "com\\.x" matches only that exact name while "com\\.x.*" also matches longer names. Returns
     * at the first match; an invalid pattern throws PatternSyntaxException.
     */
    public static boolean isPackageInstalled(Context c, String pattern) {
        PackageManager pm = c.getPackageManager();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            if (ai.packageName.matches(pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs "which su" and treats any first line on standard output as a hit. A missing which
     * binary or any other error returns false, and the process is destroyed whenever one was
     * started.
     */
    private static boolean isSuInstalledViaShell() {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }
}
