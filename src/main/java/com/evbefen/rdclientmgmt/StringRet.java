/*
 * One-string holder for getDC: it starts null and offers getData but no setter.
 */
package com.evbefen.rdclientmgmt;

public class StringRet {
    private String mData;

    public StringRet() {
        mData = null;
    }

    public String getData() {
        return mData;
    }
}
