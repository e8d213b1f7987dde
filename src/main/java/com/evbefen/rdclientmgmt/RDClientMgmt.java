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
		// Runs once when the class loads. If the library cannot be found, UnsatisfiedLinkError is
		// thrown and the class is unusable.
		System.loadLibrary("EvbeFen_RDClientMgmt");
	}

	private native int initNative(String ctm,
								  String ect,
								  String bsn,
								  String customerId,
								  String sdkVersion,
								  String platformInf,
								  String clientVersion,
								  String srvHost,
								  String userName,
								  String passwd);

	private native int updateConfigNative(String ctm,
								   String ect,
								   String bsn,
								   String customerId,
								   String passwd,
								   String userName);

	private native int getDeviceInfoNative(String ctm,
										   String ect,
										   DeviceInfo info
	);

	private native int getDCNative(String ctm,
								   String ect,
								   Object oDC
	);

	private native int getServerInfoNative(String ctm,
										   String ect,
										   String userGroup,
										   DeviceInfo info,
										   ServerInfo serverInfo
	);

	private native int setCredentialsNative(String dc);

	private native int initDeviceNative(String ctm,
										String ect,
										String bsn,
										String customerId,
										String passwd,
										String userName,
										String userGroup,
										boolean isAutoApproval,
										DeviceInfo infoDevice,
										int productID,
										Object infoRet
	);

	private native boolean isRegisteredNative(String ctm,
											  String ect
	);

	private native int deinitDeviceNative(String ctm,
										  String ect,
										  String bsn,
										  String customerId,
										  String passwd,
										  String userName,
										  String userGroup,
										  DeviceInfo infoDevice,
										  int productID,
										  Object infoRet
	);

	/**
	 * Fixes the id "EVBEFEN.AND.001", platform "Android" and client version "1.0". Values go by
	 * position, so this order decides which native parameter gets each one. The native return code
	 * is dropped.
	 */
	public RDClientMgmt(String ctm, String bsn, String customerId, String passwd, String etc, String userName) {
		this.initNative(ctm, bsn, customerId, "EVBEFEN.AND.001", SdkVersion.getVersion(), "Android", "1.0", passwd, etc, userName);
	}

	public void updateConfig(String ctm, String bsn, String customerId, String passwd, String etc, String userName) {
		// The native return code is dropped. Callers get no signal on failure.
		this.updateConfigNative(ctm, bsn, customerId, passwd, etc, userName);
	}

	public int getDeviceInfo(String ctm, String etc, DeviceInfo info) { return this.getDeviceInfoNative(ctm, etc, info); }

	public String getDC(
			String ectStr,
			String ctmStr
	) {
		// Out-holder for the native call. getData stays null when nothing is written into it.
		StringRet stringRet = new StringRet();

		// The native return code is not checked. Failure shows up only as a null result.
		this.getDCNative(
				ectStr,
				ctmStr,
				stringRet
		);

		return stringRet.getData();
	}

	public int getServerInfo(
			String				ectStr,
			String				ctmStr,
			String				userGroup,
			DeviceInfo			infoDevice,
			ServerInfo			serverInfo
	) {
		return this.getServerInfoNative(
				ectStr,
				ctmStr,
				userGroup,
				infoDevice,
				serverInfo
		);
	}

	/**
	 * Returns the native code unchanged.
	 */
	public int setCredentials(String dc) {
		int setCredentialsRet;

		setCredentialsRet = this.setCredentialsNative(dc);
		return setCredentialsRet;
	}

	public int initDevice(
			String			ect,
			String			ctm,
			String			bsn,
			String			customerId,
			String			passwd,
			String			userName,
			String			userGroup,
			boolean			isAutoApproval,
			DeviceInfo			infoDevice,
			int				productID,
			InitDevRet			infoRet
	) {
		int ret;

		// infoRet is the holder the native call writes into. The return value is the native code.
		ret = this.initDeviceNative(
				ect,
				ctm,
				bsn,
				customerId,
				passwd,
				userName,
				userGroup,
				isAutoApproval,
				infoDevice,
				productID,
				infoRet
		);

		return ret;
	}

	public boolean isRegistered(
			String			ect,
			String			ctm
	) {
		// Arguments go in the same order as initDevice: ect first, then ctm.
		return this.isRegisteredNative(
				ect,
				ctm
		);
	}

	public int deinitDevice(
			String			ect,
			String			ctm,
			String			bsn,
			String			customerId,
			String			passwd,
			String			userName,
			String			userGroup,
			DeviceInfo			infoDevice,
			int				productID,
			InitDevRet			infoRet
	) {
		int ret;

		ret = this.deinitDeviceNative(
				ect,
				ctm,
				bsn,
				customerId,
				passwd,
				userName,
				userGroup,
				infoDevice,
				productID,
				infoRet
		);

		return ret;
	}

}
