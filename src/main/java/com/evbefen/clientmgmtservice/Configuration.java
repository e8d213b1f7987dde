package com.evbefen.clientmgmtservice;

/**
 * The field starts as an empty PeriodSetting, so it is non-null unless replaced.
 */
public class Configuration {
    @com.google.a.a.c(a = "configuration")
    PeriodSetting configuration = new PeriodSetting();

    Configuration() {
    }
}
