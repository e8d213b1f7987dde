/*
 * Gson-mapped holder for the updatePeriod integer, 0 unless set.
 */
package com.evbefen.clientmgmtservice;

import com.google.gson.annotations.SerializedName;

public final class PeriodSetting {
    @SerializedName("updatePeriod")
    int updatePeriod;
}
