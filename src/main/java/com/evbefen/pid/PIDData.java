/*
 * Pairs an int status with a PID XML string; the no-argument form, which is passed to native
 * calls, starts at 0 and null.
 */
package com.evbefen.pid;

public class PIDData {
	private int mErrorCode = 0;        
	private String mPIDData = null;
	
	public PIDData() {
		
	}

	public PIDData(int errorCode, String pidData) {
		mErrorCode = errorCode;
		mPIDData = pidData;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getPIDData() {
		return mPIDData;
	}
	
	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}
}
