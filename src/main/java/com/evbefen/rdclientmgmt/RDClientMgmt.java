/*
 * Exposes the native library's functions through public Java methods that forward their arguments
 * in a fixed order. Constructing an instance runs initNative, so every later call on that instance
 * follows it, and most of those calls take an environment string of their own. Results come back
 * as int or boolean return codes and through holder objects passed alongside the arguments. getDC
 * is the only method that creates its own holder, a StringRet, and returns the string it holds.
 */
package com.evbefen.rdclientmgmt;

import com.evbefen.version.SdkVersion;

/**
 * Java front for the native EvbeFen_RDClientMgmt library. Each method passes its arguments to one
 * native call.
 */
public class RDClientMgmt {
	private static final String	LOG_TAG	= "JRDClientMgmt";

	/*
	 * Loads the native 'EvbeFen_RDClientMgmt' library.
	 */
	static {
		// Runs once at class initialization; if the library is missing, UnsatisfiedLinkError is
		// thrown and later uses of the class fail with NoClassDefFoundError.
		System.loadLibrary("EvbeFen_RDClientMgmt");
	}

	private native int initNative(String filesDir,
								  String caPath,
								  String extCaPath,
								  String rdsId,
								  String sdkVersion,
								  String platformInf,
								  String clientVersion,
								  String packageName,
								  String versionName,
								  String environment);

	private native int updateConfigNative(String environment,
								   String masterCustomer,
								   String endCustomer,
								   String proxyInfo,
								   String userName,
								   String password);

	private native int getDeviceInfoNative(String serialNumber,
										   String environment,
										   DeviceInfo info
	);

	/**
	 * oDC is typed Object, so the compiler checks nothing here; getDC is the caller and passes a
	 * StringRet.
	 */
	private native int getDCNative(String serialNumber,
								   String environment,
								   Object oDC
	);

	private native int getServerInfoNative(String serialNumber,
										   String deviceModel,
										   String environment,
										   DeviceInfo info,
										   ServerInfo serverInfo
	);

	private native int setCredentialsNative(String credentialBase64);

	private native int initDeviceNative(String serialNumber,
										String deviceModel,
										String firmwareVersion,
										String packageName,
										String versionName,
										String csr,
										String environment,
										boolean isAutoApproval,
										DeviceInfo infoDevice,
										int sessionId,
										Object infoRet
	);

	/**
	 * The only native method here that returns a boolean instead of an int code.
	 */
	private native boolean isRegisteredNative(String serialNumber,
											  String environment
	);

	/**
	 * Same parameters as initDeviceNative without isAutoApproval.
	 */
	private native int deinitDeviceNative(String serialNumber,
										  String deviceModel,
										  String firmwareVersion,
										  String packageName,
										  String versionName,
										  String csr,
										  String environment,
										  DeviceInfo infoDevice,
										  int sessionId,
										  Object infoRet
	);

	/**
	 * Fixes the id "EVBEFEN.AND.001", platform "Android" and client version "1.0". Values go by
	 * position, so this order decides which native parameter gets each one. The native return code
	 * is dropped.
	 */
	public RDClientMgmt(String filesDir, String caPath, String extCaPath, String packageName, String versionName, String environment) {
		this.initNative(filesDir, caPath, extCaPath, "EVBEFEN.AND.001", SdkVersion.getVersion(), "Android", "1.0", packageName, versionName, environment);
	}

	public void updateConfig(String environment, String masterCustomer, String endCustomer, String proxyInfo, String userName, String password) {
		// Declared void, so the native int result isn't returned to the caller.
		this.updateConfigNative(environment, masterCustomer, endCustomer, proxyInfo, userName, password);
	}

	public int getDeviceInfo(String serialNumber, String environment, DeviceInfo info) { return this.getDeviceInfoNative(serialNumber, environment, info); }

	public String getDC(
			String serialNumber,
			String environment
	) {
		// A new holder on each call, so getData starts null and no value carries over from an
		// earlier call.
		StringRet stringRet = new StringRet();

		// The int code is ignored; if the native side leaves the holder unset, getDC returns null,
		// so callers must treat null as no result.
		this.getDCNative(
				serialNumber,
				environment,
				stringRet
		);

		return stringRet.getData();
	}

	public int getServerInfo(
			String				serialNumber,
			String				deviceModel,
			String				environment,
			DeviceInfo			infoDevice,
			ServerInfo			serverInfo
	) {
		return this.getServerInfoNative(
				serialNumber,
				deviceModel,
				environment,
				infoDevice,
				serverInfo
		);
	}

	/**
	 * The Base64 text is passed as is; no decoding or checks happen on the Java side.
	 */
	public int setCredentials(String credentialBase64) {
		return this.setCredentialsNative(credentialBase64);
	}

	/**
	 * Accepts only InitDevRet for infoRet, though the native parameter is Object.
	 */
	public int initDevice(
			String			serialNumber,
			String			deviceModel,
			String			firmwareVersion,
			String			packageName,
			String			versionName,
			String			csr,
			String			environment,
			boolean			isAutoApproval,
			DeviceInfo			infoDevice,
			int				sessionId,
			InitDevRet			infoRet
	) {
		return this.initDeviceNative(
				serialNumber,
				deviceModel,
				firmwareVersion,
				packageName,
				versionName,
				csr,
				environment,
				isAutoApproval,
				infoDevice,
				sessionId,
				infoRet
		);
	}

	public boolean isRegistered(
			String			serialNumber,
			String			environment
	) {
		// Arguments go in the same order as initDevice: serialNumber first, then environment.
		return this.isRegisteredNative(
				serialNumber,
				environment
		);
	}

	/**
	 * Takes the same values as initDevice apart from isAutoApproval, and likewise accepts only an
	 * InitDevRet holder.
	 */
	public int deinitDevice(
			String			serialNumber,
			String			deviceModel,
			String			firmwareVersion,
			String			packageName,
			String			versionName,
			String			csr,
			String			environment,
			DeviceInfo			infoDevice,
			int				sessionId,
			InitDevRet			infoRet
	) {
		return this.deinitDeviceNative(
				serialNumber,
				deviceModel,
				firmwareVersion,
				packageName,
				versionName,
				csr,
				environment,
				infoDevice,
				sessionId,
				infoRet
		);
	}

}
