package com.evbefen.clientmgmtservice;

/**
 * Holds only updatePeriod, nested inside Configuration. It is 0 when never set.
 */
public final class PeriodSetting {
    @com.google.a.a.c(a = "updatePeriod")
    int updatePeriod;
}
