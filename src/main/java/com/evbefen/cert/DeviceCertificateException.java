/*
 * Exception for an unusable device certificate, carrying a service error code, a description and a
 * cause.
 */
package com.evbefen.cert;

public final class DeviceCertificateException extends ServiceException {
    public DeviceCertificateException() {}

    public DeviceCertificateException(RdMaServiceError error, String desc, Exception e) {
        super(error, desc, e);
    }
}
