/*
 * toJson serializes the current field values with a new default Gson. A fresh instance gives
 * {"DeviceName":"","SerialNumber":"","Model":"","Firmware":"","Type":0}. A string field set to
 * null afterwards is left out, because default Gson skips nulls.
 */
package com.evbefen.rdservice.capture;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Gson writes the public fields under the SerializedName keys. The defaults are non-null, so every
 * key is emitted.
 */
public final class ScannerInfo
{

    public ScannerInfo()
    {
        deviceName = "";
        serialNumber = "";
        model = "";
        firmware = "";
        type = 0;
    }

    public final String toJson()
    {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @SerializedName("DeviceName")
    public String deviceName;
    @SerializedName("SerialNumber")
    public String serialNumber;
    @SerializedName("Model")
    public String model;
    @SerializedName("Firmware")
    public String firmware;
    @SerializedName("Type")
    public int type;
}
