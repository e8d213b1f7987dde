/*
 * Holds a device's identity and certificate values as twelve strings and moves them to and from
 * JSON with Gson. fromJson parses a packet into a temporary instance and copies every field into
 * this one, so any key the packet lacks clears the matching field to null. copyFrom copies the
 * same twelve fields from another instance. toJson writes this object back out through a default
 * Gson, which leaves null fields out.
 */
package com.evbefen.rdclientmgmt;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
	/**
	 * Every annotation matches its field name, so the JSON keys equal the Java names, including
	 * the capital D of Device.
	 */
	@SerializedName("Device")                    String Device;
	@SerializedName("serialNumber")              String serialNumber;
	@SerializedName("deviceModel")               String deviceModel;
	@SerializedName("firmwareVersion")           String firmwareVersion;
	@SerializedName("dc")                        String dc;
	@SerializedName("dpid")                      String dpid;
	@SerializedName("mi")                        String mi;
	@SerializedName("mc")                        String mc;
	@SerializedName("csr")                       String csr;
	@SerializedName("sCert")                     String sCert;
	@SerializedName("pCert")                     String pCert;
	@SerializedName("ppCert")                    String ppCert;

	/**
	 * Copies references; strings are immutable, so later changes to one object's fields never show
	 * in the other.
	 */
	public void copyFrom(DeviceInfo deviceInfo) {
		// A null source is ignored, so this object keeps all its current values.
		if (deviceInfo == null)
			return;

		this.Device = deviceInfo.Device;
		this.serialNumber = deviceInfo.serialNumber;
		this.deviceModel = deviceInfo.deviceModel;
		this.firmwareVersion = deviceInfo.firmwareVersion;
		this.dc = deviceInfo.dc;
		this.dpid = deviceInfo.dpid;
		this.mi = deviceInfo.mi;
		this.mc = deviceInfo.mc;

		this.csr = deviceInfo.csr;
		this.sCert = deviceInfo.sCert;
		this.pCert = deviceInfo.pCert;
		this.ppCert = deviceInfo.ppCert;
	}

	public void fromJson(String jsonPacket) {
		Gson gson = new Gson();
		// getClass() asks Gson for the runtime type, so a subclass parses as itself. A null packet
		// makes Gson return null, and the next line then throws NullPointerException; malformed
		// JSON throws JsonSyntaxException.
		DeviceInfo r = gson.fromJson(jsonPacket, getClass());
		// For a packet {"serialNumber":"A1"}, serialNumber becomes A1 and the other eleven fields
		// become null.
		this.Device = r.getDevice();
		this.serialNumber = r.getSerialNumber();
		this.deviceModel = r.getDeviceModel();
		this.firmwareVersion = r.getFirmwareVersion();
		this.dc = r.getDc();
		this.dpid = r.getDpid();
		this.mi = r.getMi();
		this.mc = r.getMc();

		this.csr = r.getCsr();
		this.sCert = r.getsCert();
		this.pCert = r.getpCert();
		this.ppCert = r.getPpCert();
	}

	public String getCsr() {
		return csr;
	}

	public String getDc() {
		return dc;
	}

	public String getDevice() {
		return Device;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDpid() {
		return dpid;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getMc() {
		return mc;
	}

	public String getMi() {
		return mi;
	}

	public String getPpCert() {
		return ppCert;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getpCert() {
		return pCert;
	}

	public String getsCert() {
		return sCert;
	}

	public void setCsr(String csr) {
		this.csr = csr;
	}

	public void setDc(String dc) {
		this.dc = dc;
	}

	public void setDevice(String device) {
		Device = device;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDpid(String dpid) {
		this.dpid = dpid;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public void setMi(String mi) {
		this.mi = mi;
	}

	public void setPpCert(String ppCert) {
		this.ppCert = ppCert;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setpCert(String pCert) {
		this.pCert = pCert;
	}

	public void setsCert(String sCert) {
		this.sCert = sCert;
	}

	public String toJson() {
		Gson gson = new Gson();
		// A plain Gson doesn't use DeviceInfoSerializer, so csr is written here when set, unlike
		// in that serializer's output.
		return gson.toJson(this);
	}
}
