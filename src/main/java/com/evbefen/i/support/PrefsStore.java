/*
 * Reads and writes app settings in one private SharedPreferences file named by prefsName. It
 * covers per-customer update times and periods, the chosen customers and environment, a
 * main-activity flag, and proxy settings. Proxy address, user name and password are gated: nothing
 * is returned unless a Method value other than none is stored, and the credentials also need the
 * proxy_authenticate flag. Per-customer keys prefix the base key with the customer name, and the
 * model name where given, joined by underscores. Writes use apply, so reads in the same process
 * see them at once while the disk write is queued.
 */
package com.evbefen.i.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

public final class PrefsStore {
    /**
     * Public so other code can open the same preferences file; changing the name leaves everything
     * stored under the old name unread.
     */
    public static String prefsName = "cur_default_prefs";
    private static String lastUpdatedTimeKey = "cur_last_updated_time";
    private static String environmentKey = "cur_environment";
    private static String serverInfoUpdatedKey = "cur_last_updated_server_info";
    private static String updatePeriodKey = "cur_update_period_seconds";
    private static String masterCustomerKey = "cur_master_customer";
    private static String endCustomerKey = "cur_end_customer";

    /**
     * Of these, only proxy_authenticate has a setter in this class; the others can be stored with
     * setStringValue using the same key strings.
     */
    private static String addressKey = "address";
    private static String userNameKey = "user_name";
    private static String passwordKey = "password";
    private static String proxyAuthenticateKey = "proxy_authenticate";
    private static String methodKey = "Method";

    private static String mainActivityRunKey = "main_activity_run";

    /**
     * Returns host:port for the system proxy. Below API level 14 it asks android.net.Proxy; from
     * 14 on it reads the http.proxyHost and http.proxyPort system properties. An unset host is
     * returned as it stands, which is null from the properties, and a host with no port property
     * gives a string ending in ":null".
     */
    private static String getSystemProxy(Context context) {
        // Starts as an empty string, so a thrown exception makes the method return "" rather than
        // null.
        String address = new String();
        try {
            if (Build.VERSION.SDK_INT < 14) {
                address = Proxy.getHost(context);
                if (address == null || address.equals("")) {
                    return address;
                }
                String port = String.valueOf(Proxy.getPort(context));
                address = address + ":" + port;
            } else {
                address = System.getProperty("http.proxyHost");
                if (address == null || address.equals("")) {
                    return address;
                }
                String port = System.getProperty("http.proxyPort");
                address = address + ":" + port;
            }
        } catch (Exception ex) {
        }
        return address;
    }

    /**
     * Holds three level constants and the build-time value. value is a compile-time constant, so
     * any code comparing against it is fixed when compiled.
     */
    public static final class Mode {
        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;
        private static final int[] VALUES = new int[] {PrefsStore.Mode.ONE, PrefsStore.Mode.TWO, PrefsStore.Mode.THREE};
        /** Build flag: TWO turns face capture on; this build captures iris only. */
        public static final int value = ONE;

        protected Mode() {
        }
    }

    /** Build flags for how the PID block is made (TWO = on): signed by this service, not local or deferred. */
    public static final class PidMode {
        /**
         * Each flag reuses a Mode level, so signed == Mode.TWO is true while local == Mode.TWO and
         * deferred == Mode.TWO are false.
         */
        public static final int local = Mode.ONE;
        public static final int signed = Mode.TWO;
        public static final int deferred = Mode.ONE;
    }

    /**
     * Returns 0 when nothing is stored for this customer. The key is customerName +
     * "_cur_last_updated_server_info", so a null name gives the prefix "null_".
     */
    public static long getServerInfoUpdateTime(Context context, String customerName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(buildKey(customerName, serverInfoUpdatedKey), 0);
    }

    public static void setServerInfoUpdateTime(Context context, String customerName, long sec) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs
                .edit()
                .putLong(buildKey(customerName, serverInfoUpdatedKey), sec)
                .apply();
    }

    /**
     * Returns Long.MAX_VALUE when unset, not 0, so a missing entry reads as the latest possible
     * time. Customer c with model m uses the key "c_m_cur_last_updated_time".
     */
    public static long getLastUpdatedTime(Context context, String customerName, String modelName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(buildTimedKey(customerName, modelName, lastUpdatedTimeKey), Long.MAX_VALUE);
    }

    public static void setLastUpdatedTime(Context context, String customerName, String modelName, long value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit()
                .putLong(buildTimedKey(customerName,modelName, lastUpdatedTimeKey), value)
                .apply();
    }

    /**
     * Defaults to 24*60*60 = 86400 seconds, one day, for each customer.
     */
    public static long getUpdatePeriodSeconds(Context context, String customerName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(buildKey(customerName, updatePeriodKey), 24*60*60);
    }

    public static void setUpdatePeriodSeconds(Context context, String customerName, long sec) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putLong(buildKey(customerName, updatePeriodKey), sec).apply();
    }

    /**
     * Returns "" when no master customer has been stored; getEndCustomer works the same way under
     * its own key.
     */
    public static String getMasterCustomer(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(masterCustomerKey, "");
    }

    public static void setMasterCustomer(Context context, String masterCustomer) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(masterCustomerKey, masterCustomer).apply();
    }

    public static String getEndCustomer(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(endCustomerKey, "");
    }

    public static void setEndCustomer(Context context, String endCustomer) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(endCustomerKey, endCustomer).apply();
    }

    /**
     * When no environment is stored, mode 0 defaults to "P" and any other mode to "S"; a stored
     * value is returned as it is in both cases.
     */
    public static String getEnvironmentFor(Context context, int mode) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String result = null;
        if(mode == 0){
            result = prefs.getString(environmentKey, "P");
        }else{
            result = prefs.getString(environmentKey, "S");
        }
        return result;
    }

    /**
     * Same result as getEnvironmentFor with mode 0.
     */
    public static String getEnvironment(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(environmentKey, "P");
    }

    /**
     * No check is made on env here; any string is stored under the shared environment key.
     */
    public static void setEnvironment(Context context, String env) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(environmentKey, env).apply();
    }

    /**
     * Method counts as set for any stored value except the literal "none", even an empty string.
     */
    public static boolean isMethodSet(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return !prefs.getString(methodKey, "none").equals("none");
    }

    /**
     * Only the exact lowercase value "auto" selects the system proxy.
     */
    public static boolean isAutoMethod(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(methodKey, "none").equals("auto");
    }

    /**
     * True only when both user name and password are non-empty. Unlike getUserName and
     * getPassword, it ignores Method and the proxy_authenticate flag.
     */
    public static boolean hasCredentials(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String userId = prefs.getString(userNameKey, "");
        String password = prefs.getString(passwordKey, "");
        return ! TextUtils.isEmpty(userId) && ! TextUtils.isEmpty(password);
    }

    public static boolean isProxyAuthenticate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(proxyAuthenticateKey, false);
    }

    public static void setProxyAuthenticate(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(proxyAuthenticateKey, flag).apply();
    }

    /**
     * Returns "" when no Method is stored. With "auto" it returns the system proxy, which may be
     * null. With any other Method value it returns the stored address, or "" if none is stored.
     */
    public static String getProxyAddress(Context context) {
        String result = "";
        if(isMethodSet(context)) {
            if (isAutoMethod(context)) {
                result = getSystemProxy(context);
            } else {
                SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                result = prefs.getString(addressKey, "");
            }
        }
        return result;
    }

    /**
     * Stays empty unless a Method is set and proxy authentication is on, even if a user name is
     * stored; getPassword uses the same gate.
     */
    public static String getUserName(Context context) {
        String result = "";
        if(isMethodSet(context)) {
            if( isProxyAuthenticate(context)){
                SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                result = prefs.getString(userNameKey, "");
            }
        }
        return result;
    }

    public static String getPassword(Context context) {
        String result = "";
        if(isMethodSet(context)) {
            if( isProxyAuthenticate(context)){
                SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                result = prefs.getString(passwordKey, "");
            }
        }
        return result;
    }

    /**
     * Stored under main_activity_run; isMainActivityRun reads false until this is first called.
     */
    public static void setMainActivityRun(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(mainActivityRunKey, flag).apply();
    }

    public static boolean isMainActivityRun(Context context){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(mainActivityRunKey, false);
    }

    /**
     * Writes any key into the same file. A key string produced by buildKey or buildTimedKey
     * reaches the same entry as the typed setters.
     */
    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a missing key.
     */
    public static String getStringValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * Joins with underscores and no escaping; customer c, model m and base key k give "c_m_k".
     */
    private static String buildTimedKey(String customerName, String modelName, String baseKey) {
        return customerName + "_" + modelName + "_" + baseKey;
    }

    private static String buildKey(String customerName, String baseKey) {
        return customerName + "_" + baseKey;
    }
}
