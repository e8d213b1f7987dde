/*
 * Gson serializer that builds a DeviceInfo's JSON object from its getters, writing eleven of its
 * twelve fields and leaving csr out. Keys come in a fixed order: identity fields first, then
 * pCert, ppCert and sCert. Each value passes through the context, so a null getter result becomes
 * JsonNull.
 */
package com.evbefen.rdclientmgmt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DeviceInfoSerializer implements JsonSerializer<DeviceInfo> {
    @Override
    public JsonElement serialize(DeviceInfo s, Type type, JsonSerializationContext jsonSerializationContext) {
        // JsonObject keeps insertion order, so the add calls below set the key order of the
        // output.
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("Device", jsonSerializationContext.serialize(s.getDevice()));
        jsonObject.add("serialNumber", jsonSerializationContext.serialize(s.getSerialNumber()));
        jsonObject.add("deviceModel", jsonSerializationContext.serialize(s.getDeviceModel()));
        jsonObject.add("firmwareVersion", jsonSerializationContext.serialize(s.getFirmwareVersion()));
        jsonObject.add("dc", jsonSerializationContext.serialize(s.getDc()));
        jsonObject.add("dpid", jsonSerializationContext.serialize(s.getDpid()));
        jsonObject.add("mi", jsonSerializationContext.serialize(s.getMi()));
        jsonObject.add("mc", jsonSerializationContext.serialize(s.getMc()));
        jsonObject.add("pCert", jsonSerializationContext.serialize(s.getpCert()));
        jsonObject.add("ppCert", jsonSerializationContext.serialize(s.getPpCert()));
        jsonObject.add("sCert", jsonSerializationContext.serialize(s.getsCert()));
        return jsonObject;
    }
}
