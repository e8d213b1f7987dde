/*
 * Holds a device configuration that Gson turns into JSON and back, using the capitalized keys from
 * the SerializedName annotations. fromJson returns an instance with all defaults for null or empty
 * input.
 */
package com.evbefen.rdservice.capture;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfig
{

    public DeviceConfig()
    {
        infoAction = "";
        rdInfoGetActionName = "";
        rdInfoSetActionName = "";
        deviceNames = new ArrayList<>();
        deviceAlias = new ArrayList<>();
        currentEnv = "";
        type = 0;
    }

    public static DeviceConfig fromJson(String s)
    {
        if (s == null || s.isEmpty())
        {
            return new DeviceConfig();
        } else
        {
            Gson gson = new Gson();
            // Gson uses the no-argument constructor when one exists, so keys missing from the JSON
            // keep the defaults set there.
            return gson.fromJson(s, DeviceConfig.class);
        }
    }

    public final String toJson()
    {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * The two lists are appended independently; nothing keeps names and aliases the same length.
     */
    public final void addDeviceNamesAndAliases(List<String> names, List<String> aliases)
    {
        deviceNames.addAll(names);
        deviceAlias.addAll(aliases);
    }

    @SerializedName("InfoAction")
    public String infoAction;
    @SerializedName("RdInfoGetActionName")
    public String rdInfoGetActionName;
    @SerializedName("RdInfoSetActionName")
    public String rdInfoSetActionName;
    @SerializedName("DeviceNames")
    public ArrayList<String> deviceNames;
    @SerializedName("DeviceAlias")
    public ArrayList<String> deviceAlias;
    @SerializedName("CurrentEnv")
    public String currentEnv;
    @SerializedName("Type")
    public int type;
}
