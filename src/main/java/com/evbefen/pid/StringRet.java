/*
 * Mutable string holder passed to native calls; null until set.
 */
package com.evbefen.pid;

public class StringRet {
	private String mData = null;
	
	public StringRet() {
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		this.mData = data;
	}
}
