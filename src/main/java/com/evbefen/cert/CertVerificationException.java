/*
 * Signals that a certificate path could not be built or verified, carrying a service error code
 * and a description.
 */
package com.evbefen.cert;

public final class CertVerificationException extends ServiceException {
    public CertVerificationException(RdMaServiceError error, String desc) {
        super(error, desc);
    }

    public CertVerificationException(RdMaServiceError error, String desc, Exception e) {
        super(error, desc, e);
    }
}
