/*
 * timeout starts at -1 and the strings at null, so values that were never filled in can be told
 * apart. Only timeout, errorInfo and pidOptions have getters; environment is read directly.
 */
package com.evbefen.common.support;

/**
 * What PidXml.validatePidOptions reads out of the PID options: the capture timeout, the environment
 * and the options element written back as a string.
 */
public class PidOptionsInfo {
    public int timeout = -1;
    public String environment;
    public String pidOptions;
    public String errorInfo;

    public int getTimeout() {
        return timeout;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getPidOptions() {
        return pidOptions;
    }
}
