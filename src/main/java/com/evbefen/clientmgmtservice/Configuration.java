/*
 * Gson root object: its configuration key maps to a PeriodSetting, created by default.
 */
package com.evbefen.clientmgmtservice;

import com.google.gson.annotations.SerializedName;

public class Configuration {
    @SerializedName("configuration")
    PeriodSetting configuration = new PeriodSetting();

    Configuration() {
    }
}
